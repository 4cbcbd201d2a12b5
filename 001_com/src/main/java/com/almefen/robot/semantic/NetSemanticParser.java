/*
 * An ISemanticParser whose parse always returns null and whose release and cancel do nothing.
 */
package com.almefen.robot.semantic;

import com.almefen.engine.recog.base.RecogResultItem;

public class NetSemanticParser implements ISemanticParser {
    public NetSemanticParser() {}

    public void release() {
        // 未实现
    }

    public void cancel() {
        // 未实现
    }

    @Override
    public SemanticItem parse(RecogResultItem recogResultItem) {
        // 未实现
        return null;
    }
}
