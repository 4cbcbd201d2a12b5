/*
 * Passes the GL setup parameters and version straight to the engine's native init and returns its
 * status unchanged.
 */
package hmi.facades;

/**
 * Sets up the engine's OpenGL drawing; call it on the GL thread once its context exists.
 */
public class HWOpenGLFactory {

	public static int initOpenGL(Object in_pParams, int eGLVersion) {
		return hwInitOpenGL(in_pParams, eGLVersion);
	}

	private static native int hwInitOpenGL(Object in_pParams, int eGLVersion);
}
