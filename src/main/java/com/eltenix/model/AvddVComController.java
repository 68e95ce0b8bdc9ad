/*
 * Sends two-byte settings to the MCU under command 0x0F: a selector byte (AVDD, VCOM, COLOR_LIGHT
 * or LITTILE_LIGHT) followed by a value. The constructor creates and initialises the client, so
 * the setters can be called straight away, and release deinitialises it.
 */
package com.eltenix.model;

import android.content.Context;

import com.eltenix.mcu.McuClient;

public class AvddVComController {
	private final String TAG = AvddVComController.class.getSimpleName();

	private Context context;
	private McuClient mcuClient;
	public static final byte MSG_AVDD_COM_COMMAND = 0x0F;
	public static final byte AVDD = 0x02;
	public static final byte VCOM = 0x03;
	public static final byte COLOR_LIGHT = 0x04;
	public static final byte LITTILE_LIGHT = 0x08;

	public AvddVComController(Context ctx) {
		this.context = ctx;
		init(context);
	}

	public void setVcom(byte bConfig) {
		byte[] bytes = new byte[]{VCOM, bConfig};
		// Always 2 here.
		byte len = (byte) (bytes.length & 0xFF);
		mcuClient.Send2Mcu(MSG_AVDD_COM_COMMAND, bytes, len);
	}

	public void setAvdd(byte bConfig) {
		byte[] bytes = new byte[]{AVDD, bConfig};
		byte len = (byte) (bytes.length & 0xFF);
		mcuClient.Send2Mcu(MSG_AVDD_COM_COMMAND, bytes, len);
	}

	public void setLittleLight(boolean b) {
		// true is sent as 0x01 and false as 0x00.
		byte bConfig = (byte) (b ? 0x01 : 0x00);
		byte[] bytes = new byte[]{LITTILE_LIGHT, bConfig};
		byte len = (byte) (bytes.length & 0xFF);
		mcuClient.Send2Mcu(MSG_AVDD_COM_COMMAND, bytes, len);
	}

	public void setColorLight(boolean b) {
		byte bConfig = (byte) (b ? 0x01 : 0x00);
		byte[] bytes = new byte[]{COLOR_LIGHT, bConfig};
		byte len = (byte) (bytes.length & 0xFF);
		mcuClient.Send2Mcu(MSG_AVDD_COM_COMMAND, bytes, len);
	}

	private void init(Context context) {
		mcuClient = new McuClient("WheelKeyLearn");
		mcuClient.Init(context);
	}
	public void release() {
		mcuClient.DeInit(context);
	}
}
