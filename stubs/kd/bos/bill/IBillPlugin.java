// Stand-in for the kd.bos platform: marks a plug-in of a bill form.
package kd.bos.bill;

public interface IBillPlugin {
}
