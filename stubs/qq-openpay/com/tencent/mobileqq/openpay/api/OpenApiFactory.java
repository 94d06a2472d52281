// Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves. Billing: payment
// goes through the QQ app, which is not here, so nothing is ever paid. The QQ app is looked for by its package; a request is handed to it only when it is there,
// and an answer is read only from an intent that the QQ app sent (none here).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class OpenApiFactory implements IOpenApi {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String EXTRA_RESPONSE = "com.tencent.mobileqq.openpay.response";

    private final Context context;
    private final String appId;

    private OpenApiFactory(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    public static OpenApiFactory getInstance(Context context, String appId) {
        return new OpenApiFactory(context, appId);
    }

    @Override
    public boolean isMobileQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isMobileQQSupportApi(String apiName) {
        return isMobileQQInstalled();
    }

    @Override
    public boolean execApi(BaseApi api) {
        if (api == null || !api.checkParams() || !isMobileQQInstalled()) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IOpenApiListener listener) {
        return intent != null && intent.hasExtra(EXTRA_RESPONSE) && isMobileQQInstalled();
    }
}
