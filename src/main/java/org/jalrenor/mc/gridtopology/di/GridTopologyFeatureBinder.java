/*
 * Registers the grid topology feature with HK2. The JDBC read and write facades are bound as
 * singletons behind the repository interfaces, the controller is built through its factory, and
 * the IdGenerator passed to the constructor is bound as an instance.
 */
package org.jalrenor.mc.gridtopology.di;

import jakarta.inject.Singleton;

import lombok.RequiredArgsConstructor;

import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.jalrenor.mc.gridtopology.GridTopologyResourceController;
import org.jalrenor.mc.gridtopology.repository.GridTopologyReadRepository;
import org.jalrenor.mc.gridtopology.repository.GridTopologyWriteRepository;
import org.jalrenor.mc.jdbc.repositories.GridTopologyFeatureReadRepositoryFacade;
import org.jalrenor.mc.jdbc.repositories.GridTopologyFeatureWriteRepositoryFacade;
import org.jalrenor.mc.jdbc.repositories.IdGenerator;

@RequiredArgsConstructor
public class GridTopologyFeatureBinder extends AbstractBinder {

  private final IdGenerator idGenerator;

  @Override
  protected void configure() {
    bind(GridTopologyFeatureReadRepositoryFacade.class).to(GridTopologyReadRepository.class).in(Singleton.class);
    bind(GridTopologyFeatureWriteRepositoryFacade.class).to(GridTopologyWriteRepository.class).in(Singleton.class);
    // With no scope given, HK2 uses its per-lookup default, so the factory builds a new controller
    // for each injection.
    bindFactory(GridTopologyResourceControllerFactory.class).to(GridTopologyResourceController.class);

    // Binds the one constructor-supplied object, so every injection of IdGenerator receives that
    // same instance.
    bind(idGenerator).to(IdGenerator.class);
  }
}
