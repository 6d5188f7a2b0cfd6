/*
 * Saves and reads favorite text files, one file per item, under directories that depend on the
 * item's type. A single instance is created on the first getInstance call, and its constructor
 * prefixes the static paths with the app's base storage location. Type 5 uses the info directory,
 * types 4 and 2 use the weibo directory, and other types are not handled. Both methods create the
 * directory when it is missing and name the file typeId_moduleId_id.txt.
 */
package com.brasanix.autogen.util;

import android.content.Context;

import com.brasanix.android.utils.MCLibIOUtil;

import java.io.FileInputStream;

/**
 * 收藏文件存取工具类
 * 
 */
public class AutogenFileUtil {
	// 本地存储路径
	public static String LOCAL_POSITION_DIR = MCLibIOUtil.FS+"brasanix"+MCLibIOUtil.FS+"file"+MCLibIOUtil.FS+"favorite"+MCLibIOUtil.FS;
	/**
	 * These statics start as relative paths and are rewritten to absolute paths when the single
	 * instance is constructed.
	 */
	public static String INFOCENTER_POSITION_DIR = LOCAL_POSITION_DIR+"info";
	public static String WEIBO_POSITION_DIR = LOCAL_POSITION_DIR+"weibo";
	//文件后缀
	public static final String FILE_POSTFIX = ".txt";
	private static AutogenFileUtil instance;
	//保存文件名分割符
	public static final String AUTOGEN_FS = "_";
	//Context相关
	private Context activity;

	private AutogenFileUtil(final Context activity) {
		this.activity = activity;
		// This runs once, because getInstance constructs the instance only while none exists, so
		// the base prefix is added only once.
		LOCAL_POSITION_DIR = MCLibIOUtil.getBaseLocalLocation(this.activity)+LOCAL_POSITION_DIR;
		INFOCENTER_POSITION_DIR = LOCAL_POSITION_DIR+"info";
		WEIBO_POSITION_DIR = LOCAL_POSITION_DIR+"weibo";
	}

	/**
	 * The context from the first call is kept for the instance's lifetime, and contexts passed
	 * later are ignored.
	 */
	public static AutogenFileUtil getInstance(final Context activity) {
		if (instance == null) {
			instance = new AutogenFileUtil(activity);
		}
		return instance;
	}
	
	/**
	 * 文件保存，文件已存在则不再保存
	 */	
	public boolean savaFile(long typeId, long moduleId, String id, String content){
		boolean isSavaSuccess = false;
		String savePath = new String();
		String fileNameStr = new String();
		//判断目录存在
		if (typeId == 5) {
			if (!MCLibIOUtil.isDirExist(INFOCENTER_POSITION_DIR)) {
				MCLibIOUtil.makeDirs(INFOCENTER_POSITION_DIR);
			}
			savePath = INFOCENTER_POSITION_DIR;
			// For example, typeId 5, moduleId 12 and id "abc" give "5_12_abc.txt" in the info
			// directory.
			fileNameStr = typeId+AUTOGEN_FS+moduleId+AUTOGEN_FS+id+FILE_POSTFIX;
		} else if (typeId == 4 || typeId == 2) {
			if (!MCLibIOUtil.isDirExist(WEIBO_POSITION_DIR)) {
				MCLibIOUtil.makeDirs(WEIBO_POSITION_DIR);
			}			
			savePath = WEIBO_POSITION_DIR;
			fileNameStr = typeId+AUTOGEN_FS+moduleId+AUTOGEN_FS+id+FILE_POSTFIX;
		}		
		// A type other than 5, 4 or 2 leaves both strings empty, so nothing is written and the
		// method returns false.
		if(!savePath.equals("")&&!fileNameStr.equals("")){
			boolean isExit = MCLibIOUtil.isFileExist(savePath+MCLibIOUtil.FS+fileNameStr);
			// An existing file is kept as it is and reported as a success, even if content
			// differs.
			if(isExit){
				isSavaSuccess = true;
			}else{
				// The result of saveFile is not checked, so true is returned once the call
				// finishes. getBytes uses the platform default charset, which matches the new
				// String(bs) in readFile.
				MCLibIOUtil.saveFile(content.getBytes(), fileNameStr, savePath);
				isSavaSuccess = true;
			}	
		}				
		return isSavaSuccess;
	}
	
	/**
	 * 文件读取
	 */
	public String readFile(long typeId, long moduleId, String id){
		// Returns "" for an unhandled type, a missing file or a read error.
		String fileContent = new String();
		String fileNameStr = new String();
		String savePath = new String();
		//判断目录存在
		if (typeId == 5) {
			// Reading also creates the directory when it is missing.
			if (!MCLibIOUtil.isDirExist(INFOCENTER_POSITION_DIR)) {
				MCLibIOUtil.makeDirs(INFOCENTER_POSITION_DIR);
			}
			savePath = INFOCENTER_POSITION_DIR;
			fileNameStr = typeId+AUTOGEN_FS+moduleId+AUTOGEN_FS+id+FILE_POSTFIX;
		} else if (typeId == 4 || typeId == 2) {
			if (!MCLibIOUtil.isDirExist(WEIBO_POSITION_DIR)) {
				MCLibIOUtil.makeDirs(WEIBO_POSITION_DIR);
			}			
			savePath = WEIBO_POSITION_DIR;
			fileNameStr = typeId+AUTOGEN_FS+moduleId+AUTOGEN_FS+id+FILE_POSTFIX;
		}		
		if(!savePath.equals("")&&!fileNameStr.equals("")){
			boolean isExit = MCLibIOUtil.isFileExist(savePath+MCLibIOUtil.FS+fileNameStr);
			if(isExit){
				//文件存在，读取文件，然后返回
				FileInputStream fileInputStream = null;
				try {
					fileInputStream=new FileInputStream(savePath+MCLibIOUtil.FS+fileNameStr); 
					// The buffer is sized by available(), so the file is expected to fit in one
					// read. The stream is closed once reading finishes.
					byte[] bs = new byte[fileInputStream.available()];
					// Each read that returns bytes rebuilds the string from the whole buffer. For
					// an empty file the buffer has length 0, read returns 0 and the result stays
					// "".
					while(fileInputStream.read(bs)>0){
						 fileContent=new String(bs);
					} 
				} catch (Exception e) {
					// The error is only printed, and whatever content was built so far, possibly
					// "", is returned.
					e.printStackTrace();
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return fileContent;
	}
	
}
