// Stand-in for Digital Turbine Ignite's service interface, which the project only names.
package com.digitalturbine.ignite.cl.aidl;

public interface IIgniteServiceAPI {
}
