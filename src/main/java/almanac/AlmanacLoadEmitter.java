/*
 * Loads almanac rows for a day range in two phases. Rows already stored are emitted first. Then
 * the start year is fetched and passed through AlmanacResponseMapper, which saves the rows and
 * reads them back, and a non-empty result of that reread is emitted as well. Each emitted list
 * also becomes the model's cachedAlmanacs.
 */
package almanac;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;

import app.util.CalLog;

import java.util.ArrayList;

import app.calendar.model.EventInfo2;
import calendar.network.NetworkClient;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class AlmanacLoadEmitter implements ObservableOnSubscribe<ArrayList<EventInfo2>> {
	
	final AlmanacModel model;
	final Context context;
	final CalendarTime start;
	final CalendarTime end;
	
	AlmanacLoadEmitter(AlmanacModel model, Context context, CalendarTime start,CalendarTime end) {
		this.model = model;
		this.context = context;
		this.start = start;
		this.end = end;
	}

	@Override
	public void subscribe(ObservableEmitter<ArrayList<EventInfo2>> emitter) {
		model.cachedAlmanacs = model.loadAlmanacFromDb(context, start, end);
        if (model.cachedAlmanacs != null) {
            CalLog.debug("AlmanacModel", "loadAlmanac onNext db data");
            emitter.onNext(model.cachedAlmanacs);
        }

		String methodMd5 = model.queryMd5(context,"almanac/getInfo/"+start.getYear());
        // This call runs synchronously because the mapper blocks on the response, and an error
        // thrown here reaches the subscriber's onError through Observable.create.
        ArrayList<EventInfo2> rlt = NetworkClient.getInstance(context).getApi()
                .getAlmanac(String.valueOf(start.getYear()),methodMd5)
                .as(new AlmanacResponseMapper(this));
        if(!rlt.isEmpty()) {
        	model.cachedAlmanacs = rlt;
        	emitter.onNext(model.cachedAlmanacs);
        }
        emitter.onComplete();
	}

}
