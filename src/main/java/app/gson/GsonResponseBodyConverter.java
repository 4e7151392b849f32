/*
 * Parses a response body with a Gson TypeAdapter and, when the result is an ApiResponse, turns a
 * non-zero code into an exception instead of returning it. The body is closed on every path,
 * including when parsing or the code check throws.
 */
package app.gson;

import com.evmerel.calendar.smart.util.Exceptions$ParameterException;
import com.evmerel.calendar.smart.util.Exceptions$SystemException;
import com.evmerel.calendar.smart.util.Exceptions$UnKnownException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import model.client.ApiResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody,T>{
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson,TypeAdapter<T> adapter){
        this.gson = gson;
        this.adapter = adapter;

    }

    public T read(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try{
            T result = adapter.read(jsonReader);
            // Content after the first JSON value, such as a second object, is rejected rather than
            // silently ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            // Code 0 passes through; 10000 and 20000 each map to their own exception, and every
            // other non-zero code maps to the third.
            if (result instanceof ApiResponse && ((ApiResponse) result).getCode() != 0) {
                int code = ((ApiResponse) result).getCode();
                if (code == 10000){
                    throw new Exceptions$SystemException();
                }else if(code == 20000){
                    throw new Exceptions$ParameterException();
                }else {
                    throw new Exceptions$UnKnownException();
                }
            }
            return result;
        }finally {
            value.close();
        }
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        return read(responseBody);
    }
}
