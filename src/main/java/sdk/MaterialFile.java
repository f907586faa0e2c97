/*
 * Carries the local path of a material file handed to callbacks; the path can be changed after
 * creation.
 */
package sdk;

public class MaterialFile {
		private String path;

		public MaterialFile(String path) {
				this.path = path;
		}

		public String getPath() {
				return path;
		}

		public void setPath(String path) {
				this.path = path;
		}
}
