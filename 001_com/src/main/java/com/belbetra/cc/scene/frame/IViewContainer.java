/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.belbetra.cc.scene.frame;

public class IViewContainer {

}
