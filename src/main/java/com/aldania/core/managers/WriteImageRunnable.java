/*
 * Wraps an image file in a one-field JSON object and uploads it. When run, it writes an opening
 * brace, an Image key and an opening quote to postcardImage.txt in the app's private files. It
 * then streams the file named by fileName through a Base64 encoder and closes the quote and brace.
 * Next it sends that file with an upload packet. Results reach the listener through the manager's
 * dispatch: 18 when the source name is null, writing fails, or the upload fails; 17 with the
 * response after a successful upload, which also deletes both files and clears the manager's
 * postcard image path.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.card.packets.UploadImagePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class WriteImageRunnable implements Runnable
{
    public final RegistrationDataManager manager;
    public final String fileName;
    public final ILptServiceListener listener;

    public WriteImageRunnable(RegistrationDataManager manager, String fileName, ILptServiceListener listener) {
        this.manager = manager;
        this.fileName = fileName;
        this.listener = listener;
    }

    public void run()
    {
        Context context = CoreServices.instance.application;
        FileOutputStream fOut = null;
        OutputStreamWriter outputStreamWriter = null;
        Base64OutputStream b64 = null;
        FileInputStream fis = null;
        BufferedWriter writer = null;
        BufferedInputStream stream = null;
        try {
            // MODE_PRIVATE replaces any earlier postcardImage.txt instead of appending to it.
            fOut = context.openFileOutput("postcardImage.txt",
                    context.MODE_PRIVATE);
            outputStreamWriter = new OutputStreamWriter(fOut, "UTF-8");
            writer = new BufferedWriter(outputStreamWriter);
            String data = "{";
            writer.write(data);
            data = "\"Image\" : \"";
            writer.write(data);

            // The writer and the Base64 stream both write into fOut. Without this flush, the
            // buffered JSON prefix would reach the file after the encoded image.
            writer.flush();


            // One size serves as the read chunk length and as the buffer size of both the input
            // and output streams.
            int size = 36863;
            byte[] bytes = new byte[size];
            int len = 0;
            // NO_WRAP keeps the encoded text on a single line, as a JSON string value cannot hold
            // raw line breaks.
            b64 = new Base64OutputStream(new BufferedOutputStream(fOut,
                    size), Base64.NO_WRAP | Base64.NO_CLOSE);


            if (this.fileName != null) {
                // openFileInput opens names inside the app's private files directory, so fileName
                // must be a bare file name there. A missing file raises FileNotFoundException,
                // which the IOException handler below catches.
                fis = context.openFileInput(this.fileName);
                stream = new BufferedInputStream(fis, size);

                while ((len = stream.read(bytes, 0, size)) != -1) {
                    b64.write(bytes, 0, len);
                }
                // Closed (NO_CLOSE leaves fOut open) before the closing quote is written through
                // the writer, so the tail of the encoded data and its padding come before it.
                b64.close();
                data = "\" } ";
                writer.write(data);
            } else {
                // With no source file, the closing text is written, then the whole output file is
                // deleted and 18 is dispatched. The finally block still closes the streams before
                // the method returns.
                data = "\" } ";
                writer.write(data);
                context.deleteFile("postcardImage.txt");
                manager.dispatch(listener, 18, null);
                return;
            }
        } catch (IOException e) {
            // A read or write failure dispatches 18 without a response. The partly written
            // postcardImage.txt is left in place.
            e.printStackTrace();
            manager.dispatch(listener, 18, null);
            return;
        } finally {
            // The writer is closed first, which flushes the closing quote and brace into the file
            // before the upload below reads it.
            try {
                if (writer != null)
                    writer.close();
                if(outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (b64 != null)
                    b64.close();
                if(stream != null)
                    stream.close();
                if(fis != null)
                    fis.close();

                if(fOut != null) {
                    fOut.close();
                }
            } catch (final IOException e1) {
                e1.printStackTrace();
            }
        }

        // upload the image
        final UploadImagePacket uploadPacket = new UploadImagePacket(manager.sessionManager, context.getFilesDir() + "/postcardImage.txt");
        // Reached only when the file was fully written. The path names the same private files
        // directory that openFileOutput wrote to. The upload runs asynchronously, so run returns
        // before the result arrives.
        CoreServices.instance.primaryNetworkProvider.executeAsync(uploadPacket, new ILptNetworkListener()
        {
            @Override
            public void onPacketResult(int id, NetworkPacket packet) {
                GdcResponse response = uploadPacket.getGdcResponse();
                // On failure, both files and postcardImagePath are kept, and 18 is dispatched
                // along with the upload response.
                if (LptUtil.isSuccessResponse(response))
                {
                    /* Delete the "postcardImage.txt" and the source image */
                    context.deleteFile("postcardImage.txt");
                    // Deleted by bare name, so this removes the source image from the private
                    // files directory that openFileInput read it from.
                    context.deleteFile(fileName);
                    manager.postcardImagePath = null;
                    manager.dispatch(listener, 17, response);
                }
                else
                {
                    manager.dispatch(listener, 18, response);
                }
            }
        });
    }
}
