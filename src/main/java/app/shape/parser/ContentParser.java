/*
 * Parses the keyframe data at the reader's position into a CompositionKeyframe for the given
 * composition.
 */
package app.shape.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import animator.CompositionKeyframe;
import common.Dimensions;
import keyframe.Keyframe;

import java.io.EOFException;

abstract class ContentParser {

  static CompositionKeyframe parse(
      JsonReader reader, LottieComposition composition)
      throws EOFException {
    // The hold flag passed to KeyframeParser is true only when the next token begins an object.
    boolean isStopFrameHold = reader.peek() == JsonReader.Token.BEGIN_OBJECT;
    final Keyframe stopFrameHold =
        KeyframeParser.parse(
            reader,
            composition,
            Dimensions.scale(),
            KeyframeValueParser.INSTANCE,
            isStopFrameHold,
            false);
    return new CompositionKeyframe(composition, stopFrameHold);
  }
}
