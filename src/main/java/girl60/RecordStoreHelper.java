/*
 * Wraps MIDP record stores so callers can save and load byte arrays, UTF strings and int arrays at
 * a record id that starts from 1. Each method opens the named store, creating it if it is absent,
 * does one read or write, and closes the store again before returning, so no store handle is kept
 * between calls. Writers pad the store with empty records until the target id exists and then
 * overwrite that record. Text saved by writeString is read back by readString, and ints saved by
 * writeInts are read back by readInts with the same count.
 */
package girl60;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RecordStoreHelper {

	/**
	 * 获取记录信息
	 * @param index 记录编号，从1开始
	 */
	public byte[] readRecord(String strRecordStoreName,int index) {
		RecordStore rs = null;
		byte[] bt = null;
		try {
			rs = RecordStore.openRecordStore(strRecordStoreName, true);
			// An empty store gets one empty record so that id 1 exists and reading it does not
			// fail for a missing id.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(null, 0, 0);
			}
			bt = rs.getRecord(index);
			rs.closeRecordStore();
			if(rs != null){
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
				}
			}
			return bt;
		} catch (Exception e) {
			// A read that throws still closes the store.
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e2) {
				}
			}
		}
		return null;
	}
	
	/**
	 * 以int的数组形式读取
	 * @param num 读取数组长度
	 * @param index 记录编号，从1开始
	 * @return 记录为空时返回全0数组，出错时返回null
	 */
	public int[] readInts(String strRecordStoreName,int num,int index) {
		RecordStore rs = null;
		DataInputStream ds = null;
		ByteArrayInputStream bi = null;

		// The array stays all zeros when the store was empty or the record has no data, so num 3
		// on a new store returns {0,0,0}.
		int[] tmpInt = new int[num];
		try {
			rs = RecordStore.openRecordStore(strRecordStoreName, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(null, 0, 0);
				
			} else {
				// Each readInt takes 4 bytes, so a record shorter than 4*num bytes throws partway
				// through and the method returns null.
				byte[] bt = rs.getRecord(index);
				if (bt != null) {
					bi = new ByteArrayInputStream(bt);
					ds = new DataInputStream(bi);
					for (int i = 0; i < tmpInt.length; i++) {
						tmpInt[i] = ds.readInt();
					}
					ds.close();
				}
			}
			if (ds != null) {
				ds.close();
			}
			if (rs != null) {
				rs.closeRecordStore();
			}
			return tmpInt;

		} catch (Exception e) {
			// A read that throws still closes the store.
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e2) {
				}
			}
		}
		return null;
	}

	/**
	 * 存储存储文件
	 * @param strStorageName 文件名
	 * @param bt 文件内容
	 * @param index 要存储到第几条记录，从1开始，1这里表示第一条
	 */
	public boolean writeRecord(String strStorageName, byte[] bt, int index) {
		RecordStore rs = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bo);
		boolean written = false;
		try {
			rs = RecordStore.openRecordStore(strStorageName, true);
			// For index 3 on a store that holds one record, two empty records (ids 2 and 3) are
			// added before setRecord.
			while (rs.getNumRecords() < index) {
				rs.addRecord(null, 0, 0);
			}
			// A null bt throws here, which is caught, so the method returns false.
			rs.setRecord(index, bt, 0, bt.length);
			written = true;
		} catch (Exception e) {
		}
		try {
			ds.flush();
			ds.close();
		} catch (Exception e) {
			return false;
		}
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
				return false;
			}
		}
		// The result is true only when setRecord ran and the store then closed without error.
		return written;

	}
	
	/**
	 * 存储字符串
	 * @param index 要存储到第几条记录
	 */
	public boolean writeString(String strName, String strContent,int index) {
		RecordStore rs = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bo);
		boolean written = false;
		try {
			// writeUTF puts a 2-byte length before the encoded text, so text longer than 65535
			// encoded bytes throws and nothing is stored.
			ds.writeUTF(strContent);
			
			byte[] bt = bo.toByteArray();

			rs = RecordStore.openRecordStore(strName, true);
			
			while (rs.getNumRecords() < index) {
				rs.addRecord(null, 0, 0);
			}
			
			rs.setRecord(index, bt, 0, bt.length);
			written = true;
		} catch (Exception e) {
		}
		try {
			ds.flush();
			ds.close();
		} catch (Exception e) {
			return false;
		}
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
				return false;
			}
		}
		return written;
	}

	/**
	 * 写入int型数组
	 * @param strRecordStoreName 文件名
	 * @param intArray int数组
	 * @param index 存入到第几条记录，从1开始
	 */
	public boolean writeInts(String strRecordStoreName,int[] intArray,int index){
		RecordStore rs = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bo);
		boolean written = false;
		try {
			rs = RecordStore.openRecordStore(strRecordStoreName, true);
			while (rs.getNumRecords() < index) {
				rs.addRecord(null, 0, 0);
			}
			// Each int becomes 4 big-endian bytes, so {1,2} is stored as 8 bytes and an empty
			// array as an empty record.
			for (int i = 0; i < intArray.length; i++) {
				ds.writeInt(intArray[i]);
			}
			byte[] bt = bo.toByteArray();
			rs.setRecord(index, bt, 0, bt.length);
			written = true;
		} catch (Exception e) {
		}
		try {
			ds.flush();
			ds.close();
		} catch (Exception e) {
			return false;
		}
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
				return false;
			}
		}
		return written;
	}
	
	/**
	 * 获取文件内容，以字符串形式返回
	 */
	public String readString(String strRecordStoreName,int index){
		// writeString stores the text with writeUTF, so it is read back with readUTF.
		try {
			// When readRecord returns null, building the stream throws, and the caller gets null.
			return new DataInputStream(new ByteArrayInputStream(this.readRecord(strRecordStoreName, index))).readUTF();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 获得纪录数量
	 */
	public int getRecordCount(String strRecordStoreName){
		RecordStore rs = null;
		int number = 0;
		try {
			rs = RecordStore.openRecordStore(strRecordStoreName, true);
			// The count is 0 if opening fails; opening with create set to true also creates an
			// empty store as a side effect.
			number = rs.getNumRecords();
		} catch (Exception e) {
		}
		if(null != rs){
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
		return number;
	}
	
	/**
	 * 删除整个存储空间
	 */
	public void deleteStore(String strRecordStoreName){
		try {
			// Deleting throws if the store does not exist or is still open; the error is printed
			// and the method returns normally.
			RecordStore.deleteRecordStore(strRecordStoreName);           
        } catch (Exception e) {
        	System.out.println("删除记录出错!!!");
        }
	}
	
}
