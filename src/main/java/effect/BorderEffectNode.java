/*
 * Draws a highlight border for a path, either as a shaded triangle mesh or as a plain path node,
 * as fixed by useMesh at construction. setPath must come before draw can show anything: it lazily
 * creates the node and, for the mesh, an EventPaintConfig shader whose intensity setStrength (mode
 * 0) or setAlpha (mode 1) later adjusts. Each mesh draw resamples the path and has CardHost
 * rebuild the vertices, colors and indices it hands to the mesh node.
 */
package effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemProperties;

import debug.DebugUtils;
import geometry.PathUtils;
import render.CardHost;
import render.CardViewHolder.FallbackNode;
import render.CardViewHolder.MeshNode;
import render.CardViewHolder.Node;
import render.CardViewHolder.PathNode;

import java.util.ArrayList;

import shader.EventPaintConfig;

public class BorderEffectNode extends Node {

    private PathNode pathNode = null;
    private MeshNode meshNode = null;
    private FallbackNode fallbackNode = null;
    private boolean useMesh = false;
    private int mode = 0;   //0: strength  1: alpha
    private Path path;
    private final CardHost borderBuilder = new CardHost();
    private EventPaintConfig shader;
    private String nodeName = "drawHLPathNode";

    /**
     * alpha holds a fraction that alphaScale multiplies before it reaches the mode 1 shader;
     * borderWidth is the mesh width and is read only in mode 1.
     */
    private float alpha = 0f, alphaScale = 1.49f, borderWidth = 30f, strength = 1.0f;

    public BorderEffectNode(Paint basePaint, boolean useMesh, int mode) {
        super(basePaint);
        this.useMesh = useMesh;
        this.mode = mode;
    }

    @Override
    public String getName() {
        return nodeName;
    }

    @Override
    public void draw(Canvas canvas) {
        if (useMesh) {
            // Nothing is drawn until setPath has run, and nothing is drawn for a mode other than 0
            // or 1.
            if (meshNode != null && path != null) {
                if (mode == 0) {
                    ArrayList array = PathUtils.samplePoints(path);
                    borderBuilder.build(array, 20f, 3.0f, true);
                    meshNode.setVertices(borderBuilder.getVertices());
                    meshNode.setColors(borderBuilder.getColors());
                    meshNode.setIndices(borderBuilder.getIndices());
                    meshNode.draw(canvas);
                } else if (mode == 1) {
                    ArrayList array = PathUtils.samplePoints(path);
                    if (DebugUtils.isDebugEnabled()) {
                        // With debugging enabled, a system property replaces the width on every
                        // frame, defaulting to 30.
                        borderWidth = SystemProperties.getInt("persist.debug.systemeffect.borderWidth", 30);
                    }
                    borderBuilder.build(array, borderWidth, 0f, true);
                    meshNode.setVertices(borderBuilder.getVertices());
                    meshNode.setColors(borderBuilder.getColors());
                    meshNode.setIndices(borderBuilder.getIndices());
                    meshNode.draw(canvas);
                }
            }
        } else {
            if (pathNode != null) {
                pathNode.draw(canvas);
            } else if (fallbackNode != null) {
                fallbackNode.draw(canvas);
            }
        }
    }

    public void setAlpha(int alpha) {
        if (mode == 1) {
            // Divides by 255, so 128 gives about 0.502; with the default alphaScale of 1.49 the
            // shader gets about 0.748.
            this.alpha = alpha/255.0f;
            if (shader != null) {
                if (DebugUtils.isDebugEnabled()) {
                    // With debugging enabled, a property in 255ths replaces the scale; its default
                    // of 255 gives 1.0.
                    alphaScale  = SystemProperties.getInt("persist.debug.systemeffect.alphaScale", 255)/255.0f;
                }
                shader.setIntensity(this.alpha * this.alphaScale);
            }
        }
    }

    public void setStrength(float strength) {
        // Ignored in mode 1; the stored value also sets the starting intensity of the mode 0
        // shader if setPath creates it later.
        if (mode == 0) {
            this.strength = strength;
            if (shader != null) shader.setIntensity(strength);
        }
    }

    public void setPath(Path path) {
        fallbackNode = null;

        if (useMesh) {
            this.path = path;
            // The mesh node and shader are made only once, on the first path, using the strength
            // or scaled alpha of that moment; later calls only swap the stored path.
            if (meshNode == null) {
                if (mode == 0) {
                    Paint paint = new Paint();
                    shader = new EventPaintConfig();
                    shader.setIntensity(strength);
                    paint.setShader(shader);
                    meshNode = new MeshNode(paint);
                    this.path = path;
                    nodeName = "drawHLMeshNode0";
                } else if (mode == 1) {
                    Paint paint = new Paint();
                    shader = new EventPaintConfig();
                    shader.setIntensity(alpha * alphaScale);
                    paint.setShader(shader);
                    meshNode = new MeshNode(paint);
                    this.path = path;
                    nodeName = "drawHLMeshNode1";
                }
            }
        } else {
            if (pathNode == null) {
                pathNode = new PathNode(basePaint);
                nodeName = "drawHLPathNode";
            }
            pathNode.setPath(path);
        }
    }
}
