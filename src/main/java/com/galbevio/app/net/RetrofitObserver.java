package com.galbevio.app.net;

import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.BaseBean;
import com.galbevio.app.base.Constant;
import com.galbevio.app.net.interfaces.RequestDataListen;
import com.galbevio.app.utils.RSAEncrypt;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one ApiService call. The body is RSA text; decrypted with the app's private key it
 * is {code, msg, data}. Code 1 hands data to onSuccess, any other code hands msg to errorMessage,
 * and a failure goes to error.
 */
public class RetrofitObserver implements Observer<String> {

    private final RequestDataListen listen;
    private final int what;

    public RetrofitObserver(RequestDataListen listen, int what) {
        this.listen = listen;
        this.what = what;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String body) {
        // "" when decryption fails, which Gson reads as null
        BaseBean baseBean = new Gson().fromJson(RSAEncrypt.decryptByPrivateKey(body, Constant.getRsaPrivateKey()), BaseBean.class);
        if (baseBean == null) {
            listen.errorMessage(BaseApplication.getInstance().getString(R.string.response_decryption_failure));
        } else if (baseBean.getCode() == 1) {
            JsonElement data = baseBean.getData();
            listen.onSuccess(data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString(), what);
        } else {
            listen.errorMessage(baseBean.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        listen.error(e);
    }

    @Override
    public void onComplete() {
    }
}
