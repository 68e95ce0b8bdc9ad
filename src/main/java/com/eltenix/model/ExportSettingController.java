/*
 * Transfers the MCU configuration between a USB stick and the MCU through McuConfigManager, and
 * copies a block partition to or from USB by running dd in a shell. checkPath must run first,
 * because it sets savePath, which isHaveConfigFile, startReadConfigFile and getStringPath all use.
 * Reading: startReadConfigFile opens config.bin and asks the MCU for the configuration, then
 * notifyConfigReceivePackage appends each package to the file. Upgrade: isHaveConfigFile loads the
 * file, startUpgradeConfig sends the update request, and the MCU then pulls the count and each
 * package through the listener callbacks. Progress goes to the UI as Handler messages identified
 * by the UI_ codes.
 */
package com.eltenix.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eltenix.common.OptMcuFileNoCheck;
import com.eltenix.common.XUtils;
import com.eltenix.manager.McuConfigManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ExportSettingController implements McuConfigManager.McuConfigManagerListener {
	private String TAG = ExportSettingController.class.getSimpleName();
	/**
	 * Each command ends with a newline, so the shell runs it as soon as exportOut writes it.
	 */
	private static final String CMD_TO_PULL_OUT_USB1_METAZONE = "dd if=/dev/block/platform/soc/11230000.mmc/by-name/METAZONE of=/storage/udisk1/metazone.bin\n";
	private static final String CMD_TO_PULL_OUT_USB2_METAZONE = "dd if=/dev/block/platform/soc/11230000.mmc/by-name/METAZONE of=/storage/udisk2/metazone.bin\n";
	private static final String CMD_TO_PUSH_IN_USB1_METAZONE = "dd if=/storage/udisk1/metazone.bin of=/dev/block/platform/soc/11230000.mmc/by-name/METAZONE\n";
	private static final String CMD_TO_PUSH_IN_USB2_METAZONE = "dd if=/storage/udisk2/metazone.bin of=/dev/block/platform/soc/11230000.mmc/by-name/METAZONE\n";

	public static final int EXPROT_OUT = 0;
	public static final int IMPORT_IN = 1;

	/**
	 * checkPath tests usb1Path first, so USB1 is chosen when both directories exist.
	 */
	private String usb1Path = "storage/udisk1/";
	private String usb2Path = "storage/udisk2/";

	private String FILE_NAME = "config.bin";

	public static final int NO_DEVICE_EXIT = -1;
	public static final int UI_USB1_IS_EXIT = 0;
	public static final int UI_USB2_IS_EXIT = 1;

	/**
	 * Values for Message.what; the two toast codes also carry UI_USB1_IS_EXIT or UI_USB2_IS_EXIT
	 * in arg1.
	 */
	public static final int UI_TOAST_EXPORT_FILE = 1;
	public static final int UI_MSG_RECIE_MCU_CONFIG_PACKAGE = 2;
	public static final int UI_MSG_MAX_COUNT_CONFIG_PACKAGE = 3;
	public static final int UI_MSG_CONFIG_UPDATE_ERROR = 4;
	public static final int UI_MSG_SEND_MCU_TOTAL_PACKAGE = 5;
	public static final int UI_MSG_UOGRADE_CONFIG_SUCCESS = 6;
	public static final int UI_MSG_CONFIG_IS_NULL = 7;
	public static final int UI_MSG_CONFIG_SEND_FINISH = 8;
	public static final int UI_MSG_CONFIG_UPDATE_FINISH = 9;
	public static final int UI_MSG_MCU_CONFIG_IS_ERROR = 10;

	public static final int UI_TOAST_IMPORT_FILE = 11;

	private int maxPackageCount = 0;

	private String savePath;
	private McuConfigManager mcuConfigManager;

	private Handler handler;

	private OptMcuFileNoCheck optMcuFileNoCheck;
	/**
	 * Open between startReadConfigFile and release; while it is null, received packages are
	 * dropped.
	 */
	private OutputStream outputStream;

	public ExportSettingController(Handler handler, Context context) {
		this.handler = handler;
		mcuConfigManager = new McuConfigManager(context);
		mcuConfigManager.setMcuConfigManagerListener(this);
		optMcuFileNoCheck = new OptMcuFileNoCheck();

	}

	// 释放内存
	public void release() {
		// If flush or close throws, the field is not cleared.
		if (outputStream != null) {
			try {
				outputStream.flush();
				outputStream.close();
				outputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// 检查路径
	public int checkPath() {
		// Sets savePath only when a directory is found; NO_DEVICE_EXIT leaves the earlier value in
		// place.
		File file1 = new File(usb1Path);
		File file2 = new File(usb2Path);
		if (file1.isDirectory()) {
			savePath = usb1Path + FILE_NAME;
			return UI_USB1_IS_EXIT;
		} else if (file2.isDirectory()) {
			savePath = usb2Path + FILE_NAME;
			return UI_USB2_IS_EXIT;
		} else {
			return NO_DEVICE_EXIT;
		}
	}

	public boolean isHaveConfigFile() {
		// Loads the file at savePath; the result is whatever openMcugradeFile returns.
		optMcuFileNoCheck.setFilePath(savePath);
		if (optMcuFileNoCheck.openMcugradeFile()) {
			return true;
		} else {
			return false;
		}

	}
	// 开始升级配置项
	public void startUpgradeConfig() {
		// Uses the package count of the file loaded by isHaveConfigFile; a count of zero or less
		// sends nothing and posts the error message instead.
		int count = optMcuFileNoCheck.getMcugradePackageCount();
		Log.e(TAG, "count== " + count);
		if (count > 0) {
			mcuConfigManager.requestUpdateMcuConfig();
		} else {
			Message msg = handler.obtainMessage();
			msg.what = UI_MSG_MCU_CONFIG_IS_ERROR;
			msg.sendToTarget();
		}

	}

	public void exportFileToUsb1() {
		exportOut(CMD_TO_PULL_OUT_USB1_METAZONE, UI_USB1_IS_EXIT, EXPROT_OUT);
	}

	public void exportFileToUsb2() {
		exportOut(CMD_TO_PULL_OUT_USB2_METAZONE, UI_USB2_IS_EXIT, EXPROT_OUT);
	}

	public void importFileToUsb1() {
		exportOut(CMD_TO_PUSH_IN_USB1_METAZONE, UI_USB1_IS_EXIT, IMPORT_IN);
	}

	public void importFileToUsb2() {
		exportOut(CMD_TO_PUSH_IN_USB2_METAZONE, UI_USB2_IS_EXIT, IMPORT_IN);
	}


	/**
	 * Runs the command in a shell and reads just the first stderr line. Any line posts the toast
	 * message, whatever it says, and no line posts nothing. The return value is always 0.
	 */
	private int exportOut(String command, int type, int typeMode) {
		Process p = null;
		DataOutputStream os = null;
		BufferedReader errorReader, inputReader;

		try {
			p = Runtime.getRuntime().exec("sh");
			os = new DataOutputStream(p.getOutputStream());
			os.writeBytes(command);
			os.flush();

			errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			inputReader = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line1 = null;

			if ((line1 = errorReader.readLine()) != null) {
				Log.e("dev", "line1===" + line1);
				Message msg = handler.obtainMessage();
				if (typeMode == EXPROT_OUT) {
					msg.what = UI_TOAST_EXPORT_FILE;
				} else {
					msg.what = UI_TOAST_IMPORT_FILE;
				}
				msg.arg1 = type;
				msg.sendToTarget();

			}
			errorReader.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (p != null) {
				// Runs in the finally block, so the shell is killed on both paths.
				p.destroy();
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	// 创建保存文件并向MCU请求配置
	public void startReadConfigFile() {
		// savePath must already be set by checkPath; new File(null) throws a NullPointerException,
		// which neither catch handles.
		try {
			// 创建文件
			Log.i(TAG, "savePath==" + savePath);
			File file = new File(savePath);
			Log.i(TAG, "saveConfigPath file==" + file.exists());
			// A stream left from an earlier read is closed first. FileOutputStream truncates an
			// existing file, so each read starts a fresh config.bin; if opening fails, nothing is
			// requested from the MCU.
			release();
			if (!file.exists()) {

				file.createNewFile();
			}
			outputStream = new FileOutputStream(file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i(TAG, "FileNotFoundException" + e);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// Reached only after the stream opened, so every package has somewhere to go.
		mcuConfigManager.requestGetConfig();
	}

	@Override
	public void notifyConfigisNull() {
		// This callback and the ones after it post their message to the handler, which delivers it
		// on the handler's own thread.
		Message msg = handler.obtainMessage();
		msg.what = UI_MSG_CONFIG_IS_NULL;
		msg.sendToTarget();
	}

	@Override
	public void notifyConfigSendFinish() {
		Message msg = handler.obtainMessage();
		msg.what = UI_MSG_CONFIG_SEND_FINISH;
		msg.sendToTarget();
	}

	@Override
	public void notifyConfigUpgradeFinish() {
		Message msg = handler.obtainMessage();
		msg.what = UI_MSG_CONFIG_UPDATE_FINISH;
		msg.sendToTarget();
	}

	@Override
	public void notifyConfigReceivePackage(final int index, final byte[] bytes) {
		// Written in the order the packages arrive.
		wirteConfigToUSB(bytes);

		Message msg = handler.obtainMessage();
		msg.what = UI_MSG_RECIE_MCU_CONFIG_PACKAGE;
		msg.sendToTarget();
	}

	@Override
	public void notifyConfigMaxCount(int count) {
		// Stored from the MCU's count response.
		maxPackageCount = count;
		Message msg = handler.obtainMessage();
		msg.what = UI_MSG_MAX_COUNT_CONFIG_PACKAGE;
		msg.sendToTarget();
	}

	@Override
	public void notifyConfigUpgradeError() {
		Message msg = handler.obtainMessage();
		msg.what = UI_MSG_CONFIG_UPDATE_ERROR;
		msg.sendToTarget();
	}

	// 第一个那，包是通知包的个数，下面就是升级的包
	@Override
	public void notifyConfigSendMaxCount() {
		// Answers the MCU's request for the total with the package count of the loaded file.
		if (optMcuFileNoCheck != null) {
			int count = optMcuFileNoCheck.getMcugradePackageCount();
			mcuConfigManager.sendPackageCountToMcu(count);
			Message msg = handler.obtainMessage();
			msg.what = UI_MSG_SEND_MCU_TOTAL_PACKAGE;
			msg.sendToTarget();
		}
	}

	// 逐步升级
	@Override
	public void notifyConfigSendCurrentCount(int currentPackage) {
		Log.e(TAG, "currentCount" + currentPackage + "optMcuFile.getMcugradePackageCount()==" + optMcuFileNoCheck.getMcugradePackageCount());
		// With 300 packages, index 299 sends the package followed by the finish request, and index
		// 300 or more sends only the finish. The buffer holds a big-endian index followed by the
		// slice that starts at index * MCU_PACKET_SIZE.
		if (currentPackage < optMcuFileNoCheck.getMcugradePackageCount()) {
			// The index is stored and then read back to compute the offset into the upgrade data.
			optMcuFileNoCheck.setUpgradedPackageIndex(currentPackage);
			byte _buf[] = new byte[OptMcuFileNoCheck.MCU_PACKET_SIZE + 2];
			_buf[0] = (byte) ((0xff00 & currentPackage) >> 8);		//高字节
			_buf[1] = (byte) (0xff & currentPackage);		//低字节
			Log.i(TAG, "optMcuFile.getUpgradedPackageIndex()" + optMcuFileNoCheck.getUpgradedPackageIndex());
			System.arraycopy(optMcuFileNoCheck.getMcuUpgradeData(), optMcuFileNoCheck.getUpgradedPackageIndex() * OptMcuFileNoCheck.MCU_PACKET_SIZE, _buf, 2, OptMcuFileNoCheck.MCU_PACKET_SIZE);
			mcuConfigManager.sendPackageInfoToMcu(_buf);
			if (currentPackage == optMcuFileNoCheck.getMcugradePackageCount() - 1) {
				mcuConfigManager.sendPackageInfoToMcuFinish();
			}
		} else {
			mcuConfigManager.sendPackageInfoToMcuFinish();

		}
	}

	private void wirteConfigToUSB(byte[] bytes) {
		Log.i(TAG, "wirteConfigToUSB==" + XUtils.ByteArrToHex(bytes));
		// A write error is only logged: that package is missing from the file, and the UI gets no
		// message about it.
		if (outputStream != null) {
			try {
				outputStream.write(bytes, 0, bytes.length);
			} catch (IOException e) {
				e.printStackTrace();
				Log.i(TAG, "IOException" + e);
			}
		}
	}

	public String getStringPath() {
		// Returns "" for any other path; a null savePath throws NullPointerException.
		if (savePath.equals(usb1Path + FILE_NAME)) {
			return "USB1";
		} else if (savePath.equals(usb2Path + FILE_NAME)) {
			return "USB2";
		}
		return "";
	}
}
