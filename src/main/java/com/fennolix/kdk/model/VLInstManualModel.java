/*
 * Holds one installation manual's id, category and download URL on top of the base title, and
 * works out where its PDF sits on the device. isLocalFileExist checks the path built by
 * getLocalFilePath, so both depend on the id set through setInstManualId.
 */
package com.fennolix.kdk.model;

import android.content.Context;

import com.fennolix.tools.VLUtils;

import java.io.File;

public class VLInstManualModel extends VLBaseModel {
	private String InstManualId = "";
    private String category;
    private String manual_url;

    public String getInstManualId() {
        return InstManualId;
    }

    public void setInstManualId(String id) {
        InstManualId = id;
    }

    public String getCategory() {
		return category;
	}

	public void setCategory(String value) {
		category = value;
	}

    public String getManual_url() {
        return manual_url;
    }

    public void setManual_url(String value) {
        manual_url = value;
    }
    
	public boolean isLocalFileExist(Context context) {
		String localFilePath 	= getLocalFilePath(context);
		File file   			= new File(localFilePath);
		
		// Only existence is tested; the file's size and content are not checked.
		if(file.exists()){
			return true;
		} else {
			return false;	
    	}
	}

	public String getLocalFilePath(Context context) {
        String instmanualDir    = "/InstManual";
        String dirPath          = VLUtils.getExtOrCacheDir(context, instmanualDir);

		// Example: id 12 gives /InstManual12.pdf under the directory that VLUtils.getExtOrCacheDir
		// returns for /InstManual; the default empty id gives /InstManual.pdf.
		String ownFilename  = "/InstManual"+InstManualId+".pdf";

        return ""+dirPath+ownFilename;
    }

}
