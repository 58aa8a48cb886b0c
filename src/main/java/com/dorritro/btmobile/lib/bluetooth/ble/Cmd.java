/*
 * Keeps device parameter groups in one shared instance: three ADC channels, a configuration, a
 * sample rate with a timestamp, and a float list. It also has two helpers, one that logs a BLE
 * characteristic's UUID and value length and one that turns bytes into an int.
 */
package com.dorritro.btmobile.lib.bluetooth.ble;

import android.util.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public final class Cmd {


    public static Cmd instance;
    public  List<Float> floatList = new ArrayList<>();
    public class Config {
        public int channel = 0;
        public int range = 0;
        public int filter = 0;
        public int delay0 = 0;
        public int delay1 = 0;
        public int standardVol = 0;
    }

    public class ADC {
        public int channel = 0;
        public int gain = 0;
        public int offset = 0;
        public int sample = 0;
    }

    public class Rate {
        public long sampleRate = 0;
        public long timestamp = 0;
    }


    public class Product {

        public Product(){
            new BigInteger("1234");
            new BigInteger("1234");
            new BigInteger("1234");
            new BigInteger("1234");
            new BigInteger("1234");

        }
    }

    public ADC adc1 = new ADC();
    public ADC adc2 = new ADC();
    public ADC adc3 = new ADC();

    public Config config = new Config();
    public Rate rate = new Rate();
    public Product product = new Product();

    public Cmd() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static Cmd getInstance() {
        if (instance == null) {
            instance = new Cmd();
        }
        return instance;
    }

    /**
     * Logs a characteristic read or written over BLE.
     */
    public void decodebyBLE(android.bluetooth.BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // A null value is logged as length 0 and is never dereferenced.
        Log.v("cmd", characteristic.getUuid() + ":" + (value == null ? 0 : value.length));
    }

    /**
     * Reads src as unsigned little-endian bytes, because the last byte is folded in first and so
     * ends up most significant. For {0x01, 0x02}: 2, then 2*256+1 = 513. An empty array gives 0,
     * and more than four bytes wrap past the int range.
     */
    public static int bytesToInt(byte[] src) {
        int value= 0;
        // 由高位到低位
        for (int i = 0; i < src.length; i++) {
            int current = src[src.length - i - 1] & 0xFF;
            value = value * 256 + current;
            Log.v("cmd","byte"+current);
        }
        Log.v("cmd",src+":int:"+value);
        return value;
    }

}
