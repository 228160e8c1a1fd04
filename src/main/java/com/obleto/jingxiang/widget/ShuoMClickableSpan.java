/*
 * A ClickableSpan that colours its text and, when tapped, opens WebViewActivity on one of two
 * pages under ConstsObject.web_url, chosen by type.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obleto.jingxiang.tt.WebViewActivity;
import com.obleto.jingxiang.value.ConstsObject;

/**
 * 用来处理TextView中可点击操作的类
 */
public class ShuoMClickableSpan extends ClickableSpan {
    String    string;
    Context context;
    private int type = 1;
    public ShuoMClickableSpan(String string, int type, Context context) {
        this.string = string;
        this.context=context;
        this.type = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set and super is not called, so the default link underline is not
        // drawn.
        ds.setColor(Color.parseColor("#ff1FACFE"));//设置颜色
    }

    @Override
    public void onClick(View widget) {

        // 监听到点击的文字后的操作
       if (type==1){
           Intent intent=new Intent(context, WebViewActivity.class);
           intent.putExtra("url", ConstsObject.web_url+"Introduction/Index/registDeal");
           context.startActivity(intent);
       }else {

           Intent intent=new Intent(context, WebViewActivity.class);
           intent.putExtra("url", ConstsObject.web_url+"Introduction/index/conceal");
           context.startActivity(intent);
       }
    }
}
