/*
 * Checks that AttachmentUploadTask.getContentType types a path by its extension, ignoring letter
 * case: jpg and PNG give IMAGE, mp4 gives VIDEO, and a pdf or a name with no extension gives
 * DOCUMENT.
 */
package com.garvotec.edumobil.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttachmentContentTypeTest {

    @Test
    public void uploadedFileIsTypedByItsName() {
        // Only getContentType is called, so the task is built with null and empty arguments.
        AttachmentUploadTask task = new AttachmentUploadTask(null, "", "", false, 3);
        assertEquals("IMAGE", task.getContentType("/storage/emulated/0/DCIM/deney.jpg"));
        assertEquals("IMAGE", task.getContentType("/storage/emulated/0/DCIM/deney.PNG"));
        assertEquals("VIDEO", task.getContentType("/storage/emulated/0/DCIM/deney.mp4"));
        assertEquals("DOCUMENT", task.getContentType("/storage/emulated/0/Download/rapor.pdf"));
        assertEquals("DOCUMENT", task.getContentType("/storage/emulated/0/Download/notlar"));
    }
}
