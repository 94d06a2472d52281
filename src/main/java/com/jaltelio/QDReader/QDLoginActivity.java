/*
 * Declares a login-named activity class that extends BaseActivity and acts as a
 * View.OnClickListener; its body holds one layout field and no methods of its own.
 */
package com.jaltelio.QDReader;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.entity.UnionLoginItem;
import com.jaltelio.QDReader.components.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.components.user.LoginResultListener;
import com.jaltelio.QDReader.components.user.QDLoginManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.service.DailyWorksService;
import com.jaltelio.QDReader.util.EditTextUtil;
import com.jaltelio.QDReader.util.KeyboardUtil;
import com.jaltelio.QDReader.util.ThemeUtil;
import com.jaltelio.QDReader.view.QDTabView;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.widget.QDAutoCompleteTextView;
import com.jaltelio.QDReader.widget.QDGridView;
import com.jaltelio.QDReader.widget.QDImageView;
import com.jaltelio.QDReader.widget.QDToast;
import com.jaltelio.QDReader.widget.dialog.ChargeAlertDialog;
import com.jaltelio.QDReader.widget.loadbutton.CircularProgressButton;

import java.util.List;

/**
 * Being concrete with no onClick(View) of its own, it relies on BaseActivity to supply that
 * method, so an instance can be handed straight to setOnClickListener on any view.
 */
public class QDLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private and without an initializer, so it holds null until code in this class, a
     * subclass or the same package assigns it; calling a method on it before then throws
     * NullPointerException.
     */
    LinearLayout captchaLine_placeholder_never_used_marker;
}
