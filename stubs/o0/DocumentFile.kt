// Stand-in for AndroidX DocumentFile: a document in a tree that a documents provider serves.
package o0

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document

class a_2 private constructor(private val context: Context, private val uri: Uri) {
	fun e() = uri

	/** The child whose display name is [name], or null. */
	fun b(name: String): a_2? {
		val children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri))
		val projection = arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME)
		context.contentResolver.query(children, projection, null, null)?.use {
			while (it.moveToNext()) {
				if (it.getString(1) == name) return a_2(context, DocumentsContract.buildDocumentUriUsingTree(uri, it.getString(0)))
			}
		}
		return null
	}

	/** Creates a child, or gives null. */
	fun a(mimeType: String, displayName: String) = try {
		DocumentsContract.createDocument(context.contentResolver, uri, mimeType, displayName)?.let { a_2(context, it) }
	} catch (e: Exception) { null }

	companion object {
		/** The tree's own document. */
		fun c(context: Context, treeUri: Uri): a_2? =
			a_2(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)))
	}
}
