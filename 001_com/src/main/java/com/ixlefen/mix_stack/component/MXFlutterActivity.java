package com.ixlefen.mix_stack.component;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlefen.mix_stack.core.MXPageManager;
import com.ixlefen.mix_stack.core.MXStackService;
import com.ixlefen.mix_stack.interfaces.IMXPageManager;

/**
 * Activity that holds Flutter pages of the shared engine. Its view is the container the engine
 * draws into; onFlutterViewInitCompleted runs once it is in place.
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
        setContentView(flutterContainer);
        pageManager.setCurrentShowPage(this);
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
