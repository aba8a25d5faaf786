/*
 * Abstract base for a customer-service or FAQ provider; CsManager instantiates subclasses by class
 * name and routes each call to them. Only queryUnreadCount has a default body, and it does
 * nothing.
 */
package app.faq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jaltevia.bean.DataBean;
import com.jaltevia.callback.CSUnReadCountCB;

public abstract class CsChannel {

    /**
     * Called for each channel from CsManager.initialize, right after the channel list has been
     * rebuilt.
     */
    public abstract void initialize(Context context, String channelType, Application application);

    public abstract void showFaqById(Activity activity, int id, DataBean dataBean);

    public abstract void showFaqByCode(Activity activity, String code, DataBean dataBean);

    public abstract void init(Activity activity);

    public abstract void setUser(Activity activity, String userId);

    public abstract void showHelpShift(Activity activity, DataBean dataBean);

    public abstract void showAllFaqs(Activity activity, DataBean dataBean);

    public void queryUnreadCount(Activity activity, CSUnReadCountCB csUnReadCountCB){}
}
