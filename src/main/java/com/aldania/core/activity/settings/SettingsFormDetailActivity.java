/*
 * Shows the first page of a PDF as an image, or a message when that fails, and both ways of
 * getting the document end in showDocument or showMessage. A statement path from the intent is
 * drawn at once. A form year instead sends a gateway request whose answer arrives in
 * onServiceEvent, is decoded from Base64 into a file and then drawn. The screen joins the
 * gateway's listeners only on the year route, and onDestroy removes it on every route.
 */
package com.aldania.core.activity.settings;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.GetFormsDetailResponse;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.forms.GetFormsDetailPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.callbacks.ClickRouter;

/**
 * Shows one tax form or account statement as a PDF page. A form is fetched by year
 * ("intent_extra_form_year", events 236/237) and saved under the app's files; a statement comes
 * as a file already downloaded ("intent_extra_statement_name"). Close finishes (ClickRouter).
 */
public class SettingsFormDetailActivity extends BaseActivity
{
    /**
     * Holds the rendered page; it is visible only after a successful showDocument and is hidden
     * again by showMessage.
     */
    public ImageView pageImage;
    public TextView messageText;
    /**
     * Set before rendering starts, so it holds the path of the last document tried even when
     * rendering fails.
     */
    public String documentPath;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_form_detail);
        String title = getIntent().getStringExtra("intent_extra_form_title");
        TextView titleText = (TextView) findViewById(R.id.txt_form_title);
        // A missing title extra falls back to the default title string.
        titleText.setText(title != null ? title : getString(R.string.forms_detail_default_title));
        pageImage = (ImageView) findViewById(R.id.img_form_page);
        messageText = (TextView) findViewById(R.id.txt_form_message);
        findViewById(R.id.btn_form_close).setOnClickListener(new ClickRouter(this));

        String statement = getIntent().getStringExtra("intent_extra_statement_name");
        String year = getIntent().getStringExtra("intent_extra_form_year");
        // The statement extra wins when both extras are present; with neither, no request is made
        // and nothing is drawn.
        if (statement != null) {
            showDocument(statement);
        } else if (year != null) {
            // The loading dialog stays up until onServiceEvent handles the gateway's 236 or 237.
            showProgressDialog(R.string.dialog_loading_msg);
            GatewayAPIManager manager = GatewayAPIManager.getInstance();
            // Registered before the request is sent, so that its answer reaches onServiceEvent.
            manager.addListener(this);
            // The gateway answers with 236 on success, which carries the document, or with 237 on
            // failure.
            manager.request(this, new GetFormsDetailPacket(year), 236, 237);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onServiceEvent(final int serviceType, final int eventType, final Object data)
    {
        // Handling runs on the UI thread because every branch changes views or dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events of any other service type are ignored and do not close the loading
                // dialog.
                if (serviceType != 201)
                    return;
                dismissProgressDialog();
                if (eventType == 236) {
                    GetFormsDetailResponse response = (GetFormsDetailResponse) data;
                    try {
                        // The file is named after the requested year, as form_<year>.pdf in the
                        // app's files, so fetching the same year again overwrites it.
                        File file = new File(getFilesDir(), "form_" + getIntent().getStringExtra("intent_extra_form_year") + ".pdf");
                        FileOutputStream out = new FileOutputStream(file);
                        // Base64.decode throws IllegalArgumentException on malformed input, and
                        // the catch turns that into the unavailable message, just as it does a
                        // write error.
                        out.write(Base64.decode(response.DocumentFile, Base64.DEFAULT));
                        out.close();
                        showDocument(file.getPath());
                    } catch (IOException | IllegalArgumentException e) {
                        showMessage(R.string.forms_detail_unavailable);
                    }
                } else if (eventType == 237) {
                    showMessage(R.string.forms_detail_unavailable);
                }
            }
        });
    }

    /** Draws the first page of the PDF at path; a file that isn't a readable PDF shows a message. */
    public void showDocument(String path)
    {
        documentPath = path;
        try {
            // Any failure from here on, such as a missing file, a file that is not a PDF or one
            // with no pages, lands in the catch below.
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            PdfRenderer.Page page = renderer.openPage(0);
            // The bitmap matches the page size in points, so the page renders at one pixel per
            // point.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            // PdfRenderer draws over the existing pixels and leaves unpainted areas as they were,
            // so the white fill gives the page a paper background.
            bitmap.eraseColor(Color.WHITE);
            // With a null clip and a null transform, the whole page is scaled to fill the bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // The page is closed before the renderer, because PdfRenderer allows only one open
            // page and cannot be closed while a page is still open.
            page.close();
            renderer.close();
            pageImage.setImageBitmap(bitmap);
            pageImage.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        } catch (Exception e) {
            showMessage(R.string.forms_detail_unavailable);
        }
    }

    /**
     * Swaps the page image for the message text; every failure on both routes ends here.
     */
    public void showMessage(int messageRes)
    {
        pageImage.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(messageRes);
    }
}
