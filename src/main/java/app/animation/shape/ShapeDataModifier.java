/*
 * Declares content that takes a ShapeData and returns a modified ShapeData for path building.
 */
package app.animation.shape;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ShapeData;

public interface ShapeDataModifier extends Content {
    ShapeData modifyShapeData(ShapeData shapeData);
}
