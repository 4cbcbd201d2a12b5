/*
 * Abstract base for parsers that turn raw text into a SemanticItem.
 */
package com.almefen.robot.semantic;

public abstract class BaseSemantic {
    public abstract SemanticItem parse(String text);
}
