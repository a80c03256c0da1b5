package com.aldania.core.extension.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.toast.shadow.CustomShadowBackground;

public class CustomToast {

    /**
     * Создана для перевода DP в пиксели на экране.
     * @param context - текущий контекст.
     * @param dp - кол-во ДП.
     * @return - кол-во пикселей для DP.
     */
    public static int dpToPx(final Context context, final float dp) {
        // The cast truncates toward zero: 1.5 dp at density 2.0 gives 3 px, and 0.7 dp at density
        // 1.0 gives 0 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Создаёт тост с собственным лейаутом (toast_custom) вместо стандартного и возвращает его.
     * @param context - текущий контекст.
     * @param text - текст, отображаемый в тосте.
     * @param icon - иконка тоста, не может быть null.
     * @return - сам тост.
     */
    @CheckResult
    public static Toast makeCustomToast(@NonNull Context context, @NonNull CharSequence text, Drawable icon) {
        // получаем цвета для отображения тоста
        int primary = context.getResources().getColor(R.color.primary_color);
        int dark = context.getResources().getColor(R.color.text_dark);

        // создаем тост через Toast.makeText() с пустым текстом, а после устанавливаем свой вид.
        Toast result = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        LayoutInflater mInflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflate.inflate(R.layout.toast_custom, null);
        ImageView toastIcon = (ImageView) v.findViewById(R.id.toast_icon);
        TextView tv =  (TextView) v.findViewById(R.id.toast_text);

        // A null icon is rejected before anything is shown, so callers must always pass one.
        if (icon != null) {
            toastIcon.setBackground(icon);
        } else {
            throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
        }
        // The toast sits at the bottom with zero offsets, since dpToPx of 0 is always 0.
        result.setGravity(Gravity.BOTTOM, 0, CustomToast.dpToPx(context, 0));
        tv.setText(text);
        tv.setTextColor(dark);

        // Depth
        int viewColor=context.getResources().getColor(R.color.zenlero_white);
        int shadowColor = context.getResources().getColor(R.color.text_gray_ope3);
        // With a single colour the background paints plain fillColor, because
        // CustomShadowBackground needs at least two colours for a gradient.
        int[] gradientColors = { context.getResources().getColor(R.color.zenlero_white)};
        int radius =  CustomToast.dpToPx(context, 30);
        int shadowdx =  CustomToast.dpToPx(context, 0);
        int shadowdy =  CustomToast.dpToPx(context, 0);
        // The shadow blur radius of 16 is raw pixels, not dp. It also insets the drawn rectangle
        // by 16 px on every side.
        CustomShadowBackground shadowBG = new CustomShadowBackground(viewColor, gradientColors, null, shadowColor, null, radius, 16, shadowdx, shadowdy);

        // Older platforms do not draw paint shadow layers on shapes under hardware acceleration,
        // so a software layer keeps the shadow visible.
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(v, shadowBG);

        result.setView(v);
        return result;
    }
}
