package com.galbevio.app.net;

import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.BaseBean;
import com.galbevio.app.base.Constant;
import com.galbevio.app.net.interfaces.RequestDataListen;
import com.galbevio.app.utils.LogUtils;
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
        String result = RSAEncrypt.decryptByPrivateKey(body, Constant.getRsaPrivateKey());
        BaseBean baseBean = null;
        try {
            baseBean = new Gson().fromJson(result, BaseBean.class);
        } catch (RuntimeException e) {
            LogUtils.e("RetrofitObserver: " + e);
        }
        if (baseBean == null) {
            listen.errorMessage(BaseApplication.getInstance().getString(R.string.response_decryption_failure));
        } else if (baseBean.getCode() == 1) {
            JsonElement data = baseBean.getData();
            String text;
            if (data == null || data.isJsonNull()) {
                text = "";
            } else if (data.isJsonPrimitive()) {
                text = data.getAsString();
            } else {
                text = data.toString();
            }
            listen.onSuccess(text, what);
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
