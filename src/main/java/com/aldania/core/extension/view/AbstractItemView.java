package com.aldania.core.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.LptTextView;

/**
 * Base for items inflated from a subclass layout, which must contain R.id.item_root and
 * R.id.item_text. getLayoutId, setupUI and initAttributes are called from this constructor, before
 * subclass field initialisers run. Fields that subclasses set in those methods must therefore have
 * no initialiser of their own.
 */
public abstract class AbstractItemView extends FrameLayout {

    /**
     * Корневой лейаут, который является контейнером, которые включает в себя {@code itemText}.
     */
    public View itemRoot;

    /**
     * Отображаемый текст.
     */
    public LptTextView itemText;

    /**
     * Listener set by the base view constructor before itemRoot exists; it has no initialiser.
     */
    private OnClickListener pendingClickListener;

    /**
     * Конструктор по умолчанию. Регистрирует атрибуты, внедряет внешнее представление.
     *
     * @param context Контекст приложения.
     * @param attrs атрибуты для отображения итема.
     */
    public AbstractItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Конструктор по умолчанию. Регистрирует атрибуты, внедряет внешнее представление.
     *
     * @param context Контекст приложения.
     * @param attrs атрибуты для отображения итема.
     * @param defStyleAttr id стиля по умолчанию для применения к данному виджету.
     */
    public AbstractItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Order matters: initAttributes writes to itemText, so setupUI must have found it first.
        super(context, attrs, defStyleAttr);

        // Внедряем внешнеее представление
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // настраиваем представление
        setupUI(view);
        if (pendingClickListener != null && itemRoot != null)
            itemRoot.setOnClickListener(pendingClickListener);

        // применяем все сеттинги
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Создаёт лейаут данного итема.
     *
     * @return Id внешнего представления итема.
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Настраивает UI, в этом методе получаем все из xml-файла.
     *
     * @param view - корневой лейаут итема.
     */
    public void setupUI(View view) {
        // findViewById gives null when the layout lacks these ids, and later calls on them then
        // throw.
        itemRoot = view.findViewById(R.id.item_root);
        itemText = view.findViewById(R.id.item_text);
    }

    /**
     * Назначает атрибуты или стили, находящиеся в наборе атрибутов с использованием
     * стилей, определённых в теме.
     *
     * @param context Контекст приложения.
     * @param attrs атрибуты для отображения итема.
     * @param defStyleAttr id стиля по умолчанию для применения к данному виджету.
     */
    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Styleable indices used below: 0 is the text colour resource, 1 the left drawable and 2
        // the text.
        TypedArray a = context.obtainStyledAttributes(attrs, com.greendot.walmart.prepaid.R.styleable.AbstractItemView, 0, 0);
        try {
            // 0 means no left drawable, and any existing one is cleared.
            int leftIcon = a.getResourceId(1, 0);
            itemText.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);

            CharSequence text = a.getText(2);
            itemText.setText(text);

            // -1 means the attribute is absent, and the layout's own colour is kept.
            int textColor = a.getResourceId(0, -1);
            if (textColor != -1)
                itemText.setTextColor(ContextCompat.getColor(context, textColor));
        } catch (Exception e) {
            // Any failure is logged and skipped, which can leave the item partly styled. recycle
            // still runs in finally.
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }

    /**
     * Возвращает корневой лейаут итема.
     * @return корневой лейаут.
     */
    public View getItemRoot() {
        return itemRoot;
    }

    /**
     * Получает текстовое поле для отображения итема.
     *
     * @return отображаемый {@link LptTextView}.
     */
    public LptTextView getItemText() {
        return itemText;
    }

    /**
     * Назначает обработчик нажатий на итем.
     * @param l слушатель нажатий.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Clicks are attached to the inner root, not to this frame.
        if (itemRoot == null) {
            pendingClickListener = l;
            return;
        }
        itemRoot.setOnClickListener(l);
    }
}
