// Stand-in for Java 3D's drawing canvas (Java 3D is not used here): a plain java.awt.Canvas that the
// chart3d stand-in paints with Java2D. Its presence lets a demo's check for Java 3D find it.
package javax.media.j3d;

import java.awt.Canvas;

public class Canvas3D extends Canvas {
}
