/*
 * Abstract controller base that holds its view through a WeakReference, so a controller that lives
 * longer than its screen does not keep that screen alive, together with a Context used for string
 * resources. Service errors arrive through onError and are routed to the view. onDestroy clears
 * both references, after which errors are silently dropped.
 */
package com.melmetor.cbnradio.views;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.interfaces.IBaseController;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.services.IBaseService;

import java.lang.ref.WeakReference;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 *
 * Base class for implementing generic features
 */
public abstract class BaseController implements IBaseController, IBaseService {
    @Setter
    private WeakReference<IBaseView> view;

    @Getter(AccessLevel.PRIVATE)
    @Setter
    private Context context;

    /**
     * Null once onDestroy has cleared the reference.
     */
    protected IBaseView getView() {
        // Covers both cases: the field set to null by onDestroy, and the referent already
        // garbage-collected.
        return view != null ? view.get() : null;
    }

    protected BaseController(@NonNull IBaseView iBaseView, @NonNull Context instance) {
        view = new WeakReference<>(iBaseView);
        context = instance;
    }


    @Override
    public void onError(com.melmetor.cbnradio.models.Error e) {
        if (getView() != null) {
            // A code of 401 becomes onInvalidSession with the localized invalid-session string;
            // any other code, for example 500, passes the error's own message to onError.
            if (e.getCode() == 401)
                getView().onInvalidSession(getContext().getString(R.string.service_error_invalid_session));
            else
                getView().onError(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Clearing context too means getContext returns null afterwards, which is safe here only
        // because getView is also null then.
        view = null;
        context = null;
    }

}
