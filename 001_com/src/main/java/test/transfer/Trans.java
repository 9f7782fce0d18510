/*
 * Builds and parses the fixed-size header that the transfer clients send first: a serialized
 * TransferMeta with name, size and direction, padded with zeros to HEADER_SIZE bytes.
 * convertMetaToByte serializes and pads, while convertByteToMeta deserializes and accepts only a
 * TransferMeta. Both wrap any failure in a RuntimeException.
 */
package test.transfer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 전송에 필요한 유틸 클래스
 *
 */
public class Trans {

	/** 전송 메타정보 헤더 길이 */
	public static final int HEADER_SIZE = 4096;
	
	/**
	 * 파일을 전송하기 위해 메타정보를 바이트 배열로 변환한다.<br>
	 * 포맷: header(4K)+body
	 * @param filePath 파일경로
	 * @param size 파일크기
	 * @param type 양방향 타입
	 * @return
	 */
	public static byte[] convertMetaToByte(String filePath, long size, int type) {

		ObjectOutputStream oos = null;
		try {
			TransferMeta meta = new TransferMeta(filePath,size, type);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(meta);
			byte[] fileMeta = bos.toByteArray();
			// The new array starts zeroed, so bytes after the serialized object stay 0; a
			// serialized form longer than 4096 bytes makes arraycopy throw, which surfaces as a
			// RuntimeException.
			byte[] metainfo = new byte[HEADER_SIZE];
			System.arraycopy(fileMeta, 0, metainfo, 0, fileMeta.length);
			return metainfo;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static byte[] convertMetaToByte(File file) {
		// Only the file's name, not its directory, goes into the header, together with its length
		// and type UPLOAD.
		return convertMetaToByte(file.getName(), file.length(), TransferMeta.UPLOAD);
	}

	public static TransferMeta convertByteToMeta(byte[] meta) {

		ObjectInputStream ois = null;
		try {
			ByteArrayInputStream ismeta = new ByteArrayInputStream(meta);
			ois = new ObjectInputStream(ismeta) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class descriptor other than TransferMeta is rejected before
					// super.resolveClass runs, so readObject fails with an InvalidClassException.
					if (!TransferMeta.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in transfer header");
					}
					return super.resolveClass(desc);
				}
			};
			// readObject stops after the one object, so the zero padding of a full header is never
			// read.
			TransferMeta convert = (TransferMeta) ois.readObject();
			return convert;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static class TransferMeta implements Serializable {

		private static final long serialVersionUID = 8571504888594396524L;

		/** 데이터 업로드 (클라이언트->서버) */
		public static final int UPLOAD = 0;
		
		/** 데이터 다운로드 (서버->클라이언트) */
		public static final int DOWNLOAD = 1;
		
		public final String name;

		public final long size;
		
		/** 업/다운로드 구분 */
		public int type;

		public TransferMeta(String name, long length , int type) {
			this.name = name;
			this.size = length;
			this.type = type;
		}
	}

}
