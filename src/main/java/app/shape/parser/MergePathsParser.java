/*
 * Reads the name, merge mode and hidden flag of a merge-paths entry from an already opened JSON
 * object, leaving the closing brace for the caller.
 */
package app.shape.parser;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;

abstract class MergePathsParser {
  private static final JsonReader.Options MERGE_PATH_NAMES = JsonReader.Options.of("nm", "mm", "hd");

  static MergePaths parse(JsonReader reader) throws EOFException {
    String name = null;
    MergePaths.MergePathsMode mode = null;
    boolean hidden = false;
    while (reader.hasNext()) {
      switch (reader.selectName(MERGE_PATH_NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          mode = MergePaths.MergePathsMode.forId(reader.nextInt());
          break;
        case 2:
          hidden = reader.nextBoolean();
          break;
        default:
          // An unmatched key is not consumed by selectName, so both its name and its value are
          // skipped.
          reader.skipName();
          reader.skipValue();
      }
    }

    return new MergePaths(name, mode, hidden);
  }
}
