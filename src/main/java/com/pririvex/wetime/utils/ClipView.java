/*
 * Draws a crop overlay: a semi-transparent black mask outside a square whose side equals the view
 * width, centred vertically, with a yellow outline around that square.
 */
package com.pririvex.wetime.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);            
     }
     public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
     }
     public ClipView(Context context) {
       super(context);
     }
     @Override
     protected void onDraw(Canvas c) {
         super.onDraw(c);
         int width = getWidth();
         int height = getHeight();
         
         float x1 = 0;
         // Integer division sets the square's vertical bounds: width 400 and height 800 give a top
         // edge at 200 and a bottom edge at 600.
         float y1 = height/2 - width/2;
         
         float x2 = width;
         float y2 = height/2 - width/2;
         
         float x3 = 0;
         float y3 = height/2 + width/2;
         
         
         float x4 = width;
         float y4 = height/2 + width/2;
      //画背景
         Paint p = new Paint();
         // Alpha byte 0xAA leaves the content beneath partly visible; the first and last
         // rectangles cover the bands above and below the square.
         p.setColor(0xAA000000);         
         c.drawRect(0, 0, width,  y1, p); 
         c.drawRect(0, y1, x3,  y3,  p);
         c.drawRect(x2, y2, width,  y4,  p);
         c.drawRect(0,  y3,  width,  height,  p);

         //画线
         Paint paint = new Paint();
         paint.setColor(Color.parseColor("#FFFF00"));
         
         //画上边和左边
         c.drawLine(x1 - 0.5f, y1 - 0.5f, x2 + 0.5f, y2 - 0.5f, paint);
         c.drawLine(x1 + 0.5f, y1 - 0.5f, x3 + 0.5f, y3 + 0.5f, paint);
         
         //画右边和下边
         c.drawLine(x2 - 0.5f, y2 - 0.5f, x4 - 0.5f, y4 + 0.5f, paint);
         c.drawLine(x3 - 0.5f, y3 + 0.5f, x4 + 0.5f, y4 + 0.5f, paint);
         
     }
}
