package com.sydevia.model;

/** Picture sizes of the device's encode settings, by index. */
public class DevEncodeSetModel {
    /** Width / height of each size index 0-20. */
    public static float[] s_scale = {
            704f / 576, 704f / 288, 352f / 576, 352f / 288, 176f / 144, 640f / 480, 320f / 240,
            480f / 480, 160f / 128, 240f / 192, 928f / 576, 1280f / 720, 1280f / 960, 1600f / 1200,
            1920f / 1080, 1920f / 1200, 1872f / 1408, 2048f / 1536, 2592f / 1944, 960f / 1080, 2560f / 1440
    };
}
