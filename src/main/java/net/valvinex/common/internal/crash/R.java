package net.valvinex.common.internal.crash;

public final class R {
  private R() {
  }
}
