/*
 * Shows a rest reminder screen, which the reader opens from its 451 timer message. onCreate wires
 * the confirm button to RestConfirmListener and starts the RestTimerThread built with this
 * activity, and RestHandler is created alongside them. In night mode the button, checkbox, cup
 * image and background switch to their night resources. The volume keys are consumed here, so they
 * do nothing while the reminder is showing.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;

public class Activity_RestMinder extends Activity
{
    CheckBox noRemindCheckBox;
    boolean closed = false;
    private ImageView yesButton;

    /**
     * Created with the instance and started once in onCreate, so a Thread is never started twice.
     */
    Thread restThread = new RestTimerThread(this);
    Handler handler = new RestHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_restminder);
        noRemindCheckBox = (CheckBox)findViewById(R.id.restminder_no_id);
        yesButton = (ImageView)findViewById(R.id.yes_btn_id);
        yesButton.setOnClickListener(new RestConfirmListener(this));
        // The timer thread starts before the night-mode styling is applied, as soon as the
        // listeners are wired.
        restThread.start();

        if (ConfigManager.getInstance().getReadConfig().nightMode)
        {
            yesButton.setImageResource(R.drawable.remind_night_switch_0);
            noRemindCheckBox.setBackgroundResource(R.drawable.switch_remain_night_selector);
            ((ImageView)this.findViewById(R.id.rest_cup)).setImageResource(R.drawable.restreminder_cup_night);
            findViewById(R.id.bg_remain)
                    .setBackgroundColor(AppUtil.getResources().getColor(R.color.color_read_tip_night));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean intercept = false;
        switch (keyCode)
        {
            // Volume up and down are reported as handled without passing them to the framework, so
            // the system volume does not change.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                intercept = true;
                break;
            default:
                intercept = super.onKeyDown(keyCode, event);
        }

        return intercept;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean intercept = false;
        switch (keyCode)
        {
        // Key-up handling matches onKeyDown, so neither half of a volume key press reaches the
        // framework.
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            intercept = true;
            break;
        default:
            intercept = super.onKeyUp(keyCode, event);
        }

        return intercept;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
