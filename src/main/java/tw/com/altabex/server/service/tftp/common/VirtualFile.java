package tw.com.altabex.server.service.tftp.common;

/**
 * A file named in a TFTP request, as the client gave it; the VirtualFileSystem resolves it.
 */
public class VirtualFile {
	/**
	 * Stored as the client sent it; nothing here checks or normalises the path.
	 */
	private String fileName;

	public VirtualFile(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
