/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.opengl.texture;

public class TextureManager {
}
