/*
 * Hook that long-running work polls through checkCanceled so its caller can cancel it.
 */
package com.elnovio.simplexmlschema.validation;

public interface IProgressIndicator {
  public void checkCanceled();
}
