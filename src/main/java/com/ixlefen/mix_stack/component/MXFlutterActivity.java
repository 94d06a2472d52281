package com.ixlefen.mix_stack.component;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlefen.mix_stack.core.MXPageManager;
import com.ixlefen.mix_stack.core.MXStackService;
import com.ixlefen.mix_stack.interfaces.IMXPageManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;

/**
 * Activity that holds Flutter pages of the shared engine. Its view is the container the engine
 * draws into; the page of its "route" extra is pushed on the engine's navigation channel, and
 * onFlutterViewInitCompleted runs once it is in place.
 */
public class MXFlutterActivity extends AppCompatActivity implements IMXPageManager {
    private final MXPageManager pageManager = new MXPageManager();
    private FrameLayout flutterContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MXStackService.getInstance().getFlutterEngine() == null) {
            MXStackService.init(getApplication());
        }
        flutterContainer = new FrameLayout(this);
        FlutterView flutterView = new FlutterView(this);
        flutterContainer.addView(flutterView);
        flutterView.attachToFlutterEngine(MXStackService.getInstance().getFlutterEngine());
        setContentView(flutterContainer);
        pageManager.setCurrentShowPage(this);
        // the page that the router opened: the engine's Dart side shows it in this container
        String route = getIntent().getStringExtra("route");
        if (route != null) {
            new MethodChannel(MXStackService.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                    "flutter/navigation", JSONMethodCodec.INSTANCE).invokeMethod("pushRoute", route);
        }
        onFlutterViewInitCompleted();
    }

    /**
     * The Flutter view is attached; subclasses add their own set-up.
     */
    public void onFlutterViewInitCompleted() {
    }

    @Override
    public MXPageManager getPageManager() {
        return pageManager;
    }
}
