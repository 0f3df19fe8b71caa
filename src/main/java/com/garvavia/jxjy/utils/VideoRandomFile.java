package com.garvavia.jxjy.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VideoRandomFile {
		RandomAccessFile fp;
	
		private File file;
		public VideoRandomFile (String absloutFilePath){
			this.file = new File(absloutFilePath);
		}
	
		public void openFile() throws FileNotFoundException {
			// "rw" would create a deleted video again, and the players would no longer see that it is gone
			if (!file.exists()) {
				throw new FileNotFoundException(file.getPath());
			}
			fp = new RandomAccessFile(file, "rw");
		}
	
		public void closeFile() throws IOException {
			fp.close();
		}
	
		/**
		 * Rotates each of the first 4 bytes left by 1 (the top bit comes round to the bottom);
		 * Recoding rotates them back, so every byte value comes back as it was. openFile must be
		 * called first, or fp is null.
		 */
		public void coding() throws IOException {
			byte[] b = new byte[4];
	
			fp.seek(0);
			// A file shorter than 4 bytes leaves the rest zero, and writing back then extends the
			// file to 4 bytes.
			fp.read(b);
			
			for(int i = 0; i < b.length; i++){
				b[i] = (byte) (b[i] << 1 | (b[i] & 0xFF) >>> 7);
			}
	
			fp.seek(0);
			fp.write(b);
			
		}

		public void Recoding() throws IOException {
			byte[] b = new byte[4];
	
			fp.seek(0);
			fp.read(b);

			for(int i = 0; i < b.length; i++){
				b[i] = (byte) ((b[i] & 0xFF) >>> 1 | b[i] << 7);
			}
	
			fp.seek(0);
			fp.write(b);
			
		}
	}
