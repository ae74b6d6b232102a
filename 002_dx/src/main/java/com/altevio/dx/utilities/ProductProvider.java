/*
 * Reports one product made of a single engine component that offers two fixed services. The
 * component counts as installed only when a registry value holding its install directory can be
 * read. Both getComponent and getComponents leave the component out when that lookup yields null,
 * so the registry is read again on each call. Each call to getInstalledProducts builds a new
 * product, so no state is shared between callers.
 */
package com.altevio.dx.utilities;

import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.os.HKeyEnum;
import com.altevio.core.os.RegistryKey;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.IProduct;
import com.altevio.core.products.IProductProvider;
import com.altevio.core.products.IService;
import com.altevio.core.products.Service;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports a single product whose id "com.altevio.dx" and version "2.8.0" must match the strings
 * ServicesProvider passes to ProductManager.getProduct.
 */
public class ProductProvider
  implements IProductProvider
{
  public static final String ID = "com.altevio.dx";
  public static final String VERSION_2_8_0 = "2.8.0";
  public static final String COMP_ID_DX_ENGINE = "dx";
  
  private class DXProduct
    implements IProduct
  {
    /**
     * Holds one anonymous component whose id "dx" is the same string as COMP_ID_DX_ENGINE; its
     * data and model directories are always null.
     */
    private IComponent[] components = {
          new IComponent()
          {
            private IService[] services = { new Service("replserv", "Actian DX Replication", "zenDxReplication"), new Service("dxagent", "Actian DX Agent", "zenDxAgent") };
            
            public String getName()
            {
              return "DX Engine";
            }
            
            public String getId()
            {
              return "dx";
            }
            
            // Linear search by exact, case-sensitive id; an unknown id, or null, matches nothing
            // and gives null.
            public IService getService(String serviceId)
            {
              for (int i = 0; i < this.services.length; i++) {
                if (this.services[i].getId().equals(serviceId)) {
                  return this.services[i];
                }
              }
              return null;
            }
            
            public IService[] getServices()
            {
              return this.services;
            }
            
            public String getInstallDirectory()
            {
              // Any exception from the registry lookup, such as a missing key, is swallowed and
              // yields null, which marks the component as not installed.
              try
              {
                return new RegistryKey(HKeyEnum.HKEY_CONFIG, "Software\\Actian\\Zen\\InstallInfo\\DataExchange").getValueString("InstallDir");
              }
              catch (Exception e) {}
              return null;
            }
            
            public String getDataDirectory()
            {
              return null;
            }
            
            public Object getModel()
            {
              return null;
            }
          }
        };
    
    private DXProduct() {}
    
    public IComponent getComponent(String componentId)
    {
      for (int i = 0; i < this.components.length; i++) {
        // Both the id and a non-null install directory are required, so asking for "dx" when the
        // registry value is missing returns null.
        if ((this.components[i].getId().equals(componentId)) && (this.components[i].getInstallDirectory() != null)) {
          return this.components[i];
        }
      }
      return null;
    }
    
    public Object getLocalClient()
    {
      return null;
    }
    
    public IComponent[] getComponents()
    {
      // With one component the result is either empty, when the registry value is absent, or holds
      // just that component.
      Set installed = new HashSet();
      for (int i = 0; i < this.components.length; i++) {
        if (this.components[i].getInstallDirectory() != null) {
          installed.add(this.components[i]);
        }
      }
      return (IComponent[])installed.toArray(new IComponent[installed.size()]);
    }
    
    public String getName()
    {
      return "Data Exchange";
    }
    
    public String getId()
    {
      return "com.altevio.dx";
    }
    
    public String getVersion()
    {
      return "2.8.0";
    }
    
    public IFacetRoot getFacetRoot()
    {
      return null;
    }
  }
  
  public ProductProvider() {}
  
  /**
   * Returns a fresh product on every call; the lock only serializes callers.
   */
  public synchronized IProduct[] getInstalledProducts()
  {
    return new IProduct[] { new DXProduct() };
  }
}
