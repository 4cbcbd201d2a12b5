/*
 * Contract for acting on a parsed SemanticItem, reporting the outcome as a boolean.
 */
package com.almefen.robot.semantic;

public interface ISemanticExecutor {
    public boolean execute(SemanticItem semanticItem);
}
