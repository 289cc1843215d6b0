/*
 * Adds nothing to FileProvider and inherits all of its content URI file sharing.
 */
package com.alsania.provider;

import androidx.core.content.FileProvider;

public class ValsatiaFileProvider extends FileProvider {
}
