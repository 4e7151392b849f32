/*
 * Reads one mask object from Lottie JSON, taking its mode, path, opacity and inverted flag in
 * whatever order the keys appear and skipping any other key. Keys that never appear leave mode,
 * path and opacity null and inverted false.
 */
package app.shape.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.parser.moshi.JsonReader;

import animation.keyframe.ValueKeyframeRange;
import animation.keyframe.ValueKeyframeStatic;
import app.util.CalLog;

import java.io.EOFException;

abstract class MaskParser {

  static Mask parse(JsonReader reader, LottieComposition composition) throws EOFException {
    Mask.MaskMode mode = null;
    ValueKeyframeStatic maskPath = null;
    ValueKeyframeRange opacity = null;
    boolean inverted = false;

    reader.beginObject();

    while (reader.hasNext()) {
      String name = reader.nextName();

      switch (name) {
        case "mode":
          String modeName = reader.nextString();
          // Single-letter codes choose the mode; intersect also records a warning on the
          // composition, and any unknown code logs a warning and falls back to add.
          switch (modeName) {
            case "a":
              mode = Mask.MaskMode.MASK_MODE_ADD;
              break;
            case "s":
              mode = Mask.MaskMode.MASK_MODE_SUBTRACT;
              break;
            case "n":
              mode = Mask.MaskMode.MASK_MODE_NONE;

              break;
            case "i":
              composition.addWarning("Animation contains intersect masks. They are not supported but will be treated like add masks.");
              mode = Mask.MaskMode.MASK_MODE_INTERSECT;
              break;
            default:
              CalLog.warn("Unknown mask mode " + modeName + ". Defaulting to Add.");
              mode = Mask.MaskMode.MASK_MODE_ADD;
          }
          break;
        case "pt":
          maskPath = CardHost.parseStatic(reader, composition);
          break;
        case "o":
          opacity = CardHost.parseRange(reader, composition);
          break;
        case "inv":
          inverted = reader.nextBoolean();
          break;
        default:
          // Skipping unknown values keeps the reader aligned on the next name.
          reader.skipValue();
      }
    }
    // endObject consumes the closing brace so the caller resumes after this mask.
    reader.endObject();
    return new Mask(mode, maskPath, opacity, inverted);
  }
}
