/*
 * Turns a value into a JSON request body by writing it through a Gson TypeAdapter into an
 * in-memory buffer encoded as UTF-8.
 */
package app.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the bytes
        // before this would lose characters still held by the writer.
        jsonWriter.close();
        // The payload is taken out as a ByteString, so the body's length is known before it is
        // sent.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
