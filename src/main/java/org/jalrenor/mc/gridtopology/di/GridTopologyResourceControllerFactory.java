/*
 * Builds resource controllers for HK2 from the read and write repositories that are injected into
 * its constructor. The binder registers this factory as the source of controllers.
 */
package org.jalrenor.mc.gridtopology.di;

import jakarta.inject.Inject;

import lombok.RequiredArgsConstructor;

import org.glassfish.hk2.api.Factory;
import org.glassfish.hk2.api.TypeLiteral;
import org.jalrenor.mc.gridtopology.GridTopologyResourceController;
import org.jalrenor.mc.gridtopology.repository.GridTopologyReadRepository;
import org.jalrenor.mc.gridtopology.repository.GridTopologyWriteRepository;

@RequiredArgsConstructor(onConstructor = @__(@Inject))
public class GridTopologyResourceControllerFactory implements Factory<GridTopologyResourceController> {

  /**
   * The anonymous subclass keeps the generic controller type available at runtime.
   */
  public static final TypeLiteral<GridTopologyResourceController> TYPE =
      new TypeLiteral<GridTopologyResourceController>() {};

  private final GridTopologyReadRepository readRepository;
  private final GridTopologyWriteRepository writeRepository;

  @Override
  public GridTopologyResourceController provide() {
    return new GridTopologyResourceController(readRepository, writeRepository);
  }

  /**
   * Left empty because the controller owns nothing to release, and the repositories it uses are
   * singletons bound separately.
   */
  @Override
  public void dispose(GridTopologyResourceController instance) {}
}
