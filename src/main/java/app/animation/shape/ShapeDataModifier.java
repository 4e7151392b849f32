package app.animation.shape;

import model.ShapeData;

public interface ShapeDataModifier extends Content {
    /**
     * TrimPathMergeContent collects these from its sibling contents and hands them to its path
     * animation.
     */
    ShapeData modifyShapeData(ShapeData shapeData);
}
