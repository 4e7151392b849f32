package contract;

import com.evmerel.calendar.discover.bean.response.SolarData;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import app.mvp.presenter.MvpView;

/**
 * The solar-term and festival screen as SolarPresenter reports to it.
 */
public interface SolarView extends MvpView {

    void onSolarDataLoaded(SolarData solarData);

    /**
     * The detail page addresses of the item.
     */
    void onFestivalLoaded(String url, String urlV2);

    /**
     * The data provider's name, its logo and the logo used when sharing.
     */
    void onShareInfoLoaded(String provider, String sourceLogo, String shareLogo);

    void onNetworkNotConnected();

    void onNetworkError();

    void onSubjectLoaded(Subject subject);

    void onSubscribeResult(int subjectId, boolean isSubscribe);
}
