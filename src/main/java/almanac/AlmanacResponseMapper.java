/*
 * Turns the yearly almanac response into the list AlmanacLoadEmitter emits. It waits for the
 * response, saves the days and md5 through the emitter's model, and then rereads the emitter's day
 * range from the database. A response without days gives an empty list and writes nothing.
 */
package almanac;

import com.evmerel.calendar2.net.models.responsebean.AlmanacListData;
import com.evmerel.calendar2.net.models.responsebean.AlmanacResponse;

import java.util.ArrayList;

import app.calendar.model.EventInfo2;
import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import discover.DisLog;

class AlmanacResponseMapper implements ObservableConverter<AlmanacResponse, ArrayList<EventInfo2>> {
	
	final AlmanacLoadEmitter emitter;
	
	AlmanacResponseMapper(AlmanacLoadEmitter emitter) {
		this.emitter = emitter;
	}

	@Override
	public ArrayList<EventInfo2> apply(Observable<AlmanacResponse> call) {
		AlmanacListData data = null;
		// This blocks the emitter's thread until the first response arrives, and an error or an
		// empty stream is thrown from here.
		AlmanacResponse baseModel = call.blockingFirst();
        if (baseModel == null) {
            DisLog.logError("AlmanacModel", "getAlmanacInfo onResponse unknown error: response data is null");
        } else {
            data = baseModel.getData();
        }
        if (data == null || data.getAlmanacInfos() == null || data.getAlmanacInfos().isEmpty()) {
            return new ArrayList<>();
        }
        
        emitter.model.saveAlmanacToDb(emitter.context,data,emitter.start.getYear());
        return emitter.model.loadAlmanacFromDb(emitter.context, emitter.start, emitter.end);
	}

}
