package com.welvavel.vpn2020.nativeTemplete;

/**
 * How a TemplateView draws its native ad; the builder takes no options yet.
 */
public class NativeTemplateStyle {

    public static class NativeTemplateStyleBuilder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
