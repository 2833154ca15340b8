// Stand-in for the kd.bos platform: a property of a form's data.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
