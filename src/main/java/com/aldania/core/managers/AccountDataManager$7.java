/*
 * Handles the server's reply to a custom card image request. It streams the JSON response file
 * through a Jackson parser, skipping the other fields, and writes the decoded CardDesignImage
 * value straight into the fixed card image file. On success it records the card key in the user
 * state and in the manager's card image path map, then dispatches 65 with the file name. On any
 * other outcome it clears that map and dispatches 66. In every case the temporary JSON file is
 * deleted at the end.
 */
package com.aldania.core.managers;

import android.content.Context;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.aldania.core.data.UserState;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.log.Logging;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.account.packets.CustomCardImagePacket;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Network callback that getCardImage creates for one request; all the fields are captured at
 * construction and never reassigned.
 */
public class AccountDataManager$7 implements ILptNetworkListener {
    public final AccountDataManager manager;
    public final UserState userState;
    public final String cardKey;
    public final ILptServiceListener listener;
    public final CustomCardImagePacket packet;

    public AccountDataManager$7(AccountDataManager manager, UserState state, String cardKey
            , ILptServiceListener listener, CustomCardImagePacket packet) {
        this.manager = manager;
        this.userState = state;
        this.cardKey = cardKey;
        this.listener = listener;
        this.packet = packet;
    }

    @Override
    public void onResponse(int statusCode, NetworkPacket networkPacket) {
        CustomCardImagePacket packet = (CustomCardImagePacket) networkPacket;
        String responseFile = packet.getResponseFilePathOfJsonPacket();
        // A null path means no response body was saved, so there is nothing to parse and the
        // failure branch at the end runs.
        if (responseFile != null) {
            // read json data and write base64 image to file
            String fileName = CustomCardImagePacket.getImageSavedFilePath();
            // Becomes true only after the image bytes have been fully copied, so a parse error
            // part-way through still counts as failure.
            boolean imageWritten = false;

            FileInputStream inFile = null;
            FileOutputStream outFile = null;
            try {
                inFile = manager.context.openFileInput(packet.getResponseFilePath());
                // MODE_PRIVATE replaces any existing file, so the previous card image is
                // overwritten before parsing begins.
                outFile = manager.context.openFileOutput(fileName, Context.MODE_PRIVATE);

                JsonFactory f = new JsonFactory();
                JsonParser p = f.createParser(inFile);
                // The body must be one top-level object; anything else raises an IOException,
                // which is logged below and counts as failure.
                if (p.nextToken() != JsonToken.START_OBJECT) {
                    throw new IOException("Expected data to start with an Object");
                }
                // Walks the top-level fields in order; each branch consumes that field's value so
                // the next call to nextToken lands on the next field name.
                while (p.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = p.getCurrentName();
                    if ("Header".equals(fieldName)) {
                        // ignore
                        while (p.nextToken() != JsonToken.END_OBJECT) {}
                    }
                    else if ("Response".equals(fieldName)) {
                        // ignore
                        while (p.nextToken() != JsonToken.END_OBJECT) {}
                    }
                    else if ("Errors".equals(fieldName)) {
                        // ignore
                        p.nextToken();
                        // Errors may be an array or an object; skipChildren jumps past the whole
                        // value in either case.
                        p.skipChildren();
                    }
                    else if ("CardKey".equals(fieldName)) {
                        // ignore
                        p.nextToken();
                    }
                    else if ("CardDesignImage".equals(fieldName)) {
                        p.nextToken();
                        // Jackson decodes the base64 text and streams the bytes into the output
                        // file without holding the whole image in memory.
                        p.readBinaryValue(outFile);
                        imageWritten = true;
                        // Stops at the image, so any fields after it are never read.
                        break;
                    }
                }

                p.close();
            }
            catch (java.io.FileNotFoundException e) {
                Logging.log("File not found: " + e.getMessage());
            }
            catch (IOException e) {
                Logging.log(e.getMessage());
            }
            finally {
                // Each stream is closed in its own try block, so a failure closing the input still
                // lets the output be closed.
                try {
                    if (inFile != null) {
                        inFile.close();
                    }
                }
                catch (IOException e) {
                    Logging.log("Can't close file input stream: " + e.getMessage());
                }

                try {
                    if (outFile != null) {
                        outFile.close();
                    }
                }
                catch (IOException e) {
                    Logging.log("Can't close file output stream: " + e.getMessage());
                }
            }

            if (imageWritten) {
                userState.setCardKey(cardKey);
                // The stored value is the bare file name, relative to the app's files directory,
                // not a full path.
                manager.cardImagePaths.put(cardKey, fileName);

                // dispatch image loaded
                manager.dispatch(listener, 65, fileName);
            }
            else {
                // Clearing the whole map drops the paths of every card, not just this one.
                manager.cardImagePaths.clear();
                manager.dispatch(listener, 66, null);
            }
        }
        else {
            manager.cardImagePaths.clear();
            manager.dispatch(listener, 66, null);
        }

        // delete and release json temp file
        manager.context.deleteFile(this.packet.getResponseFilePath());

    }
}
