/*
 * Contract for a scan cursor view that starts and stops scanning, reports its crop area in window
 * coordinates, and switches between a square and a rectangular frame described by CursorMode.
 */
package com.lornelio.browser.view;

import android.graphics.Rect;

public interface IScanCursorView {

    /**
     * 开始扫码
     */
    void startScanning();

    /**
     * 停止扫码
     */
    void stopScanning();

    /**
     * 获取相对于窗口的剪切区域(位置)
     * */
    Rect getCropAreaInWindow();

    /**
     * 获取光标模式
     * */
    CursorMode getCursorMode();

    /**
     * 重置
     */
    void reset();

    /**
     * 设置扫码框模式，正方形或者矩形
     * */
    void setCursorMode(CursorMode mode);

    enum CursorMode{

        /**
         * 正方形cursor
         * */
        SQUARE(1.0F),

        /**
         * 长方形cursor
         * */
        RECTANGULAR(0.618F);

        /**
         * Fixed per constant: 1.0 for SQUARE and 0.618 for RECTANGULAR.
         */
        public float scale;
        CursorMode(float scale){
            this.scale = scale;
        }

        public float getScale(){
            return scale;
        }
    }
}
