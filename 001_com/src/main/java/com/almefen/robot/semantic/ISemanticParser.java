/*
 * Contract for turning a RecogResultItem into a SemanticItem.
 */
package com.almefen.robot.semantic;

import com.almefen.engine.recog.base.RecogResultItem;

public interface ISemanticParser {
    public SemanticItem parse(RecogResultItem recogResultItem);
}
